/*
 * Holds a shared two-level lookup of relative REST path templates. The outer key is an entity name
 * such as "notes", the inner key is an operation such as SELECT, SELECT_SINGLE, INSERT or
 * DELETE_UPDATE, and the value is a path with brace placeholders like {id}. TEMPLATES stays null
 * until init() has run, so callers must call init() before reading it, and later calls to init()
 * return at once.
 */
package TortaFen;

import java.util.Hashtable;

public class ApiUrlTemplates {
    /**
     * Volatile so that the fully built table assigned at the end of init() is visible to other
     * threads through the unlocked null check. An entity or operation with no entry yields null
     * from Hashtable.get.
     */
    public static volatile Hashtable<String, Hashtable<String, String>> TEMPLATES = null;
    /**
     * Monitor guarding the one-time build in init().
     */
    public static Object LOCK = new Object();

    // Lazily builds the table: entity name -> operation -> relative path template
    public static void init() {
        // A cheap unlocked test lets calls after the first build skip locking. The second test
        // inside the lock stops a thread that waited on LOCK from building the table again.
        if(TEMPLATES == null){
            synchronized (LOCK){
                if(TEMPLATES == null){
                    // Filled under a local of the same name and published only once complete, so a
                    // thread passing the unlocked outer test never sees a partly built table.
                    Hashtable<String, Hashtable<String, String>> TEMPLATES = new Hashtable<>();
                    Hashtable comments = new Hashtable();
                    comments.put("SELECT_SINGLE", "comments/{id}");
                    // Subject-scoped listing where {subjecttype} and {subjectid} name the owning
                    // record, while SELECT_SINGLE reaches one comment directly by {id}.
                    comments.put("SELECT", "{subjecttype}/{subjectid}/comments");
                    TEMPLATES.put("comments", comments);

                    Hashtable cases = new Hashtable();
                    cases.put("SELECT", "kases");
                    cases.put("INSERT", "kases");
                    cases.put("DELETE_UPDATE", "kases/{id}");
                    TEMPLATES.put("cases", cases);

                    Hashtable customfields = new Hashtable();
                    // The only template here that carries a file extension and a query string;
                    // {type} is filled into the query value.
                    customfields.put("SELECT", "subject_fields.xml?type={type}");
                    customfields.put("INSERT", "subject_fields");
                    customfields.put("DELETE_UPDATE", "subject_fields/{id}");
                    TEMPLATES.put("customfields", customfields);

                    Hashtable taskCategories = new Hashtable();
                    taskCategories.put("SELECT", "task_categories");
                    taskCategories.put("INSERT", "task_categories");
                    taskCategories.put("DELETE_UPDATE", "task_categories/{id}");
                    TEMPLATES.put("taskcategories", taskCategories);

                    Hashtable dealCategories = new Hashtable();
                    dealCategories.put("SELECT", "deal_categories");
                    dealCategories.put("INSERT", "deal_categories");
                    dealCategories.put("DELETE_UPDATE", "deal_categories/{id}");
                    TEMPLATES.put("dealcategories", dealCategories);

                    Hashtable people = new Hashtable();
                    // people has only a company-scoped listing, so looking up SELECT, INSERT or
                    // DELETE_UPDATE for it returns null.
                    people.put("SELECT_COMPANY", "companies/{companyid}/people");
                    TEMPLATES.put("people", people);

                    Hashtable notes = new Hashtable();
                    notes.put("SELECT_SINGLE", "notes/{id}");
                    notes.put("SELECT", "{subjecttype}/{subjectid}/notes");
                    notes.put("INSERT", "{subjecttype}/{subjectid}/notes");
                    notes.put("DELETE_UPDATE", "{subjecttype}/{subjectid}/notes/{id}");
                    TEMPLATES.put("notes", notes);

                    Hashtable tags = new Hashtable();
                    // Unlike the other entities, SELECT_SINGLE here is the subject-scoped path and
                    // SELECT is the global list.
                    tags.put("SELECT_SINGLE", "{subjecttype}/{subjectid}/tags");
                    tags.put("SELECT", "tags");
                    TEMPLATES.put("tags", tags);

                    Hashtable tasks = new Hashtable();
                    tasks.put("SELECT_SINGLE", "tasks/{id}");
                    tasks.put("SELECT", "tasks/all");
                    TEMPLATES.put("tasks", tasks);

                    Hashtable emails = new Hashtable();
                    emails.put("SELECT_SINGLE", "emails/{id}");
                    emails.put("SELECT", "{subjecttype}/{subjectid}/emails");
                    TEMPLATES.put("emails", emails);

                    Hashtable groupusers = new Hashtable();
                    groupusers.put("SELECT_SINGLE", "groups/{id}");
                    groupusers.put("SELECT", "groups");
                    TEMPLATES.put("groupusers", groupusers);

                    Hashtable recordings = new Hashtable();
                    recordings.put("SELECT", "recordings");
                    TEMPLATES.put("recordings", recordings);
                    ApiUrlTemplates.TEMPLATES = TEMPLATES;
                }
            }
        }
    }
}
