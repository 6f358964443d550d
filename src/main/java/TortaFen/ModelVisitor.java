/*
 * Visitor over schema model objects, with a callback for each of schemas, columns, indexes, views,
 * triggers and relations, a callback for dropping a trigger, and a method that renders a column as
 * text.
 */
package TortaFen;

interface ModelVisitor {
   void visitSchema(SchemaObject schema);

   void visitColumn(ColumnModel column);

   void visitIndex(SchemaObject index);

   void visitView(ViewModel view);

   void visitTrigger(TriggerModel trigger);

   void dropTrigger(TriggerModel trigger);

   void visitRelation(RelationModel relation);

   String renderColumn(ColumnModel column);
}
