/*
 * Plain data holder for a cache entry's name, description, time span and owner.
 */
package TortaFen;

public class CacheEntryInfo {
    public String name;
    public String description;
    public long startTime;
    public long endTime;
    public String ownerId;
    public String ownerName;
}
