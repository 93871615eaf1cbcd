/*
 * Holds a search text, path, title and position for one resource, along with the FileListHandler
 * passed at construction.
 */
package unnamed;

class ResourceRef {
	String searchText;
	String path;
	String title;
	int position;
	
	private final FileListHandler parent;

	public ResourceRef(FileListHandler parent, String searchText, String path, String title, int position) {
		this.parent = parent;
		this.searchText = searchText;
		this.path = path;
		this.title = title;
		this.position = position;
	}

}
