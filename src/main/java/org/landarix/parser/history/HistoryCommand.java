/*
 * Keeps history rows for each table in a device record store whose name is built from the table
 * name, and turns those rows into screens. The "history" command dispatches on its first argument.
 * add appends one record whose fields are the remaining arguments, and clear removes the store.
 * showhtml and listwidget load every row and list them newest first, as an HTML page or as a
 * scrolling panel of widgets. showdetails fills an HTML template from one row. A record is a
 * one-byte field count followed by strings written with StringHelper, and loadHistory reads them
 * back in the order appendHistory writes them.
 */
package org.landarix.parser.history;

import ir.belvovik.net.ResourceConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.landarix.ActionDispatcher;
import org.landarix.Midlet;
import org.landarix.Preferences;
import org.landarix.ScreenFrame;
import org.landarix.TransferScreen;
import org.landarix.CommandHandler;

import unnamed.ScrollPanel;
import unnamed.LabelItem;
import unnamed.StringHelper;
import unnamed.Separator;
import unnamed.Component;

public class HistoryCommand implements CommandHandler {
	
	/**
	 * Only the name "history" with at least an action and a table name does anything, and every
	 * path returns null.
	 */
	public Object execute(String name, String[] args){
		if ("history".equals(name) && args.length > 1) {
			
			String action = Midlet.instance.processArg(args[0]);
			String tablename = Midlet.instance.processArg(args[1]);
			
			if ("add".equals(action)) {
				if (args.length > 2) {
					// The whole argument array is passed, and appendHistory skips the first two
					// entries, so {"add","calls","x","y"} stores the two fields x and y.
					this.appendHistory(tablename, args);
				}
				
			} else if ("clear".equals(action)) {
				this.clearHistory(tablename);
			} else if ("showhtml".equals(action)) {
				// Stored fields are escaped before they go into link text or class values; the
				// clear link runs the clear command and then goes back.
				StringBuffer buf = new StringBuffer("<html><body>");
				Vector rows = loadHistory(tablename);
				if (rows != null && rows.size() > 0) {
					buf.append("<a class='delete' href='c:history:clear:").append(escapeHtml(tablename)).append(";c:back'>").append(Preferences.getInstance().getLocalized("history.clear")).append("</a>");
					buf.append("<hr/>");
					
					// Walks from the last loaded row to the first so the newest row is listed
					// first; each link carries the row's index in the loaded vector, for
					// showdetails, and args[2] as the template argument.
					for (int i = rows.size() - 1; i >= 0; i--) {
						String[] cols = (String[]) rows.elementAt(i);
						// The second stored field, when there is one, becomes the link's class;
						// otherwise the class is text.
						buf.append("<a class='").append(cols.length > 1 ? escapeHtml(cols[1]) : "text");
						buf.append("' href='c:history:showdetails:").append(args[1]).append(":")
								.append(i).append(":").append(args[2])
								.append("'>").append(escapeHtml(cols[0])).append("</a>");
					}
				}
				buf.append("<a class='back' href='c:back'>").append(Preferences.getInstance().getLocalized("back")).append("</a>");
				buf.append("</body></html>");
				// Shows the page by dispatching a w:html action whose content is the encoded
				// markup.
				String cmd = "w:html:{content\\:" + Midlet.instance.encodeString(buf.toString()) + "}";
				Midlet.instance.processAction(cmd);
			} else if ("listwidget".equals(action)) {
				Vector rows = loadHistory(tablename);
				
				// args[2] names the widget type used to render each row.
				String widget = Midlet.instance.processArg(args[2]);
				
				TransferScreen scr = new TransferScreen();
				ScrollPanel s = (ScrollPanel)scr.getContent();
				// loadHistory never returns null, so an empty vector just leaves the screen with
				// only the back link.
				if (rows.size() > 0) {
					LabelItem item;
					
					item = scr.addLink(Preferences.getInstance().getLocalized("history.clear"), "delete");
					item.addListener(new ActionDispatcher());
					item.setValue("c:history:clear:" + tablename + ";c:back");
					
					s.addChild(new Separator(2));
					
					for (int i = rows.size() - 1; i >= 0; i--) {
						String[] cols = (String[]) rows.elementAt(i);
						
						String text = cols[0];
						// The first field is the widget content and each further field is appended
						// as an encoded colon-separated argument; fields {x, y} for widget item
						// give w:item:{content\:x}:y with both values encoded.
						StringBuffer widgetAction = new StringBuffer().append("w:").append(widget).append(":{content\\:").append(Midlet.instance.encodeString(text)).append("}");
						for (int j = 1; j < cols.length; j++) {
							widgetAction.append(":").append(Midlet.instance.encodeString(cols[j]));
						}
						
						// build the row widget and add it if it is a component; of a page (which gives the
						// panel no preferred height) its content, and of an html page its items, as
						// PageBuilder's <widget> does
						Object ret = Midlet.instance.processAction(widgetAction.toString(), false)[0];
						if (ret instanceof ScreenFrame) {
							ret = ((ScreenFrame) ret).getContent();
						}
						if (ret instanceof ScrollPanel) {
							ScrollPanel panel = (ScrollPanel) ret;
							// The child count is fixed before the loop and child 0 is read on each
							// pass.
							for (int j = 0, size = panel.getChildCount(); j < size; j++)
								s.addChild(panel.getChild(0));
						} else if (ret != null && (ret instanceof Component)) {
							s.addChild((Component)ret);
						}
					}
				}
				// The back link comes after the rows, so it ends the list; pushing the screen onto
				// the paging stack displays it.
				LabelItem item = scr.addLink(Preferences.getInstance().getLocalized("back"), "back");
				item.addListener(new ActionDispatcher());
				item.setValue("c:back");
				Midlet.instance.getPaging().push(scr);
				
			} else if ("showdetails".equals(action)) {
				Vector rows = loadHistory(tablename);
				// args[2] is the index that showhtml put in the link, a position in the vector
				// loadHistory returns.
				String[] cols = (String[]) rows.elementAt(Integer.parseInt(Midlet.instance.processArg(args[2])));
				
				try {
					// args[3] names the template resource, read whole and decoded as UTF-8; each
					// {#paramN} is then replaced by escaped field N counting from 1, so {#param1}
					// gets the first field.
					String html = StringHelper.decodeUtf8(new ResourceConnection(Midlet.instance.processArg(args[3])).readAll());
					
					for (int i = 0; i < cols.length; i++) {
						html = StringHelper.replace(html, "{#param" + (i + 1) + "}", escapeHtml(cols[i]));
					}
					
					String cmd = "w:html:{content\\:" + Midlet.instance.encodeString(html) + "}";
					Midlet.instance.processAction(cmd);
				} catch (Exception e) {
					// A failure reading the template is printed and no page is shown.
					e.printStackTrace();
				}
			}
			
		}
		
		return null;
	}
	
	/**
	 * Escapes the five characters special in HTML text and quoted attributes; null passes through,
	 * and a<b&'c' becomes a&lt;b&amp;&#39;c&#39;.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return s;
		}
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
	
	/**
	 * Deleting the whole store is tried first; a store that does not exist means there is nothing
	 * to clear.
	 */
	private void clearHistory(String tablename){
		try {
			RecordStore.deleteRecordStore("minix_history_" + tablename);
		} catch (RecordStoreNotFoundException e) {
			return;
		} catch (RecordStoreException e) {
			//try to clear the records
			RecordStore recordStore = null;
			// If the store cannot be deleted, each record ID below the next ID is deleted one by
			// one instead, and IDs that are invalid or fail are skipped.
			try
			{
				recordStore = RecordStore.openRecordStore("minix_history_" + tablename, false);
				int recordCount = recordStore.getNextRecordID();
				
				for (int i = 0; i < recordCount; i++) {
					try {
						recordStore.deleteRecord(i);
					} catch (InvalidRecordIDException e1) {
					} catch (RecordStoreException e1) {
					}
				}
			}
			catch (Exception ex) {
				e.printStackTrace();
			} finally {
				// The store opened here is closed whether or not the deletes succeed.
				try {			
					if (recordStore != null)
						recordStore.closeRecordStore();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns an empty vector, never null, when the store is missing or cannot be read.
	 */
	private Vector loadHistory(String tablename){
		Vector rows = new Vector();
		RecordStore recordStore = null;
		try
		{
			recordStore = RecordStore.openRecordStore("minix_history_" + tablename, false);

			// Once a store holds more than 50 records, they are all deleted before reading, so the
			// table starts over and this call returns no rows.
			if (recordStore.getNumRecords() > 50) {
				//>50 records - clear store
				int recordCount = recordStore.getNextRecordID();
			
				for (int i = 0; i < recordCount; i++) {
					try {
						recordStore.deleteRecord(i);
					} catch (InvalidRecordIDException e1) {
					} catch (RecordStoreException e1) {
					}
				}
			}
						
			// Tries every ID below the next record ID; deleted or absent IDs throw
			// InvalidRecordIDException and are skipped.
			int recordCount = recordStore.getNextRecordID();
			
			byte[] data = null;
			
			for (int i = 0; i < recordCount; i++) {
				try {
					int len = recordStore.getRecordSize(i);
					// One buffer is reused and grown only for a larger record, so the stream is
					// bounded by len and not by the buffer length.
					if (data == null || data.length < len) {
						data = new byte[len];
					}
					
					recordStore.getRecord(i, data, 0);
					ByteArrayInputStream bis = new ByteArrayInputStream(data, 0, len);
					DataInputStream dis = new DataInputStream(bis);
					// The first byte is the field count, matching the single byte that
					// appendHistory writes.
					String[] cols = new String[dis.read()];
					for (int j = 0; j < cols.length; j++) {
						cols[j] = StringHelper.readString(dis);
					}
					
					bis.close();
					rows.addElement(cols);
				} catch (InvalidRecordIDException e1) {
				} catch (RecordStoreException e1) {
					e1.printStackTrace();
				}
			}
		}
		catch(RecordStoreNotFoundException ex){
			
		}
		catch (RecordStoreException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		} 
		finally{
			try {			
				if (recordStore != null)
					recordStore.closeRecordStore();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return rows;
	}
	
	/**
	 * Creates the store on first use; returns false when encoding or adding the record fails.
	 */
	private boolean appendHistory(String tablename, String[] args){
		boolean ret = true;
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore("minix_history_" + tablename, true);
			
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(os);
			
			// write keeps only the low byte, so the count is exact for up to 255 fields.
			dos.write(args.length - 2);
			for(int i = 2; i < args.length; i++){
				StringHelper.writeString(dos, args[i]);
			}
			byte[] data = os.toByteArray();

			recordStore.addRecord(data, 0, data.length);
			dos.close();
		} catch (IOException e) {
			ret = false;
			e.printStackTrace();
		} catch (RecordStoreException e) {
			ret = false;
		} finally {
			try {			
				if (recordStore != null)
					recordStore.closeRecordStore();
			} catch (Exception e1) {
			}
		}
		
		return ret;
	}
	
}
