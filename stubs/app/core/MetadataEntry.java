// Stand-in for Media3's Metadata.Entry (renamed library internal); see README.
package app.core;

public interface MetadataEntry {
}
