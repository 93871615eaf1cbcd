/*
 * Opens the resource behind an activated link: the event's left item is a component whose value is
 * a ResourceRef, and its path extension picks the action. For text files with no fixed position,
 * the search text is looked up. A single match opens directly. Several matches go to a list screen
 * whose links come back to this same handler.
 */
package unnamed;

import java.util.Vector;

import org.landarix.Midlet;
import org.landarix.TransferScreen;

class LinkHandler implements Listenable {

	private final FileListHandler document;

	LinkHandler(FileListHandler document) {
		this.document=document;
	}

	public void onEvent(ObjectPair event) {
		ResourceRef ref=(ResourceRef)((Component)event.getLeft()).getValue();
		// Extension checks ignore case; paths ending in anything other than .txt, .xml or .htm do
		// nothing.
		if (ref.path.toLowerCase().endsWith(".txt")) {
			if (document.getCharTable()!=null && ref.position==-1) {
				String text=FileListHandler.readFileText(document,ref.path);
				Vector v=StringHelper.findAllMatches(text,ref.searchText,document.getCharTable(),document.getReplacePairs());
				if (v.size()>0) {
					if (v.size()>1) {
						TransferScreen ds=new TransferScreen();
						for (int a=0;a<v.size();a++) {
							Point pi=(Point)v.elementAt(a);
							LabelItem li=ds.addLink(pi.getX()+" - "+ref.title,"text");
							// Each Point holds a match start in x and its length in y; the new ref
							// carries that start as its position, so its later click skips the
							// search and opens directly.
							li.setValue(new ResourceRef(document,text.substring(pi.getX(),pi.getX()+pi.getY()),ref.path,ref.title,pi.getX()));
							li.addListener(this);
						}
						Midlet.instance.getPaging().push(ds);
					} else {
						Point pi=(Point)v.elementAt(0);
						String where=(pi.getX()>-1)?text.substring(pi.getX(),pi.getX()+pi.getY()):ref.searchText;
						Midlet.instance.processAction(
							"w:text:"
							+Midlet.instance.encodeString(ref.path)
							+":"
							+Midlet.instance.encodeString(ref.title)
							+":"
							+pi.getX()
							+":"
							+Midlet.instance.encodeString(where)
						);
					}
				}
			} else {
				Midlet.instance.processAction(
					"w:text:"
					+Midlet.instance.encodeString(ref.path)
					+":"
					+Midlet.instance.encodeString(ref.title)
					+":"
					+Midlet.instance.encodeString(Integer.toString(ref.position))
					+":"
					+Midlet.instance.encodeString(ref.searchText)
				);
			}
		} else
		if (ref.path.toLowerCase().endsWith(".xml") || ref.path.toLowerCase().endsWith(".htm")) {
			Midlet.instance.processAction("w:html:"+ref.path);
		}
	}
}
