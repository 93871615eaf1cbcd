package unnamed;

/**
 * Entry in a file listing. The parent handler is held but never read here.
 */
class ResourceRef {
	String name;
	String path;
	String kind;
	int level;
	
	private final FileListHandler parent;

	public ResourceRef(FileListHandler parent, String name, String path, String kind, int level) {
		this.parent = parent;
		this.name = name;
		this.path = path;
		this.kind = kind;
		this.level = level;
	}

}
