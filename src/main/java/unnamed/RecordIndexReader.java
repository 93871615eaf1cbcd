/*
 * Loads a paged, key-sorted index from files under a base URL, then serves records by key or by
 * record number through a cursor inside a fixed-size window. INDEX, the "i" page table and CHARS
 * are read once in open. Page files, named by page number, are opened as records are needed, and
 * readNext fills a ring of reusable line readers. The ring holds history before the window head,
 * the window itself and any rows already read ahead, so moves within it need no file access and
 * longer moves reseek.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

import ir.belvovik.net.ResourceConnection;

/**
 * Reads sorted records from paged files under a base URL, keeping a ring of cacheSize readers that
 * holds a visible window of windowSize records.
 */
public class RecordIndexReader {
	private ResourceConnection baseUrl;
    private int maxRecordSize;
    private int pageCount;
    /**
     * Parallel arrays loaded from "i": the first key and the first record number of each page.
     * Both are binary searched, so both must be ascending.
     */
    private String[] pageKeys;
    private int[] pageStarts;
    private int recordCount;
    private String lastKey;
    private String baseUrlText;
    private String alphabet;
    private int cacheSize;
    private int windowSize;
    private HistoryStack ring;
    private Reader currentReader;
    private int currentPage;
    private int currentRecord;
    /**
     * headOffset counts the ring rows held before the window head, at most cacheSize - windowSize.
     * cursor counts from the same origin, so cursor - headOffset is the cursor's row in the
     * window.
     */
    private int headOffset;
    private int cursor;
    /**
     * head is the window's first row and current is the cursor row. Forward moves follow prev
     * links and backward moves follow next links.
     */
    private TreeNode head;
    private TreeNode current;

	public RecordIndexReader(ResourceConnection baseUrl, int windowSize) {
        // A cache of twice the window leaves windowSize rows of history.
        this(baseUrl, windowSize, 2 * windowSize);
    }

	public RecordIndexReader(ResourceConnection baseUrl, int windowSize, int cacheSize) {
        alphabet = new String();
        this.baseUrl = baseUrl;
        baseUrlText = baseUrl.toString();
        // The trailing slash lets file names be appended directly.
        if (!baseUrlText.endsWith("/")) {
            baseUrlText = (new StringBuffer()).append(baseUrlText).append("/").toString();
        }

        try {
            open(windowSize, cacheSize);
        } catch (IOException e) {
            throw new AppException(e);
        }
    }

    private void open(int windowSize, int cacheSize) throws IOException {
        // The window must be at least 1 and the cache strictly larger, otherwise
        // IllegalArgumentException; the extra cache slots hold history.
        if(windowSize >= 1 && cacheSize > windowSize) {
            this.cacheSize = cacheSize;
            this.windowSize = windowSize;
            DefaultPanel indexProperties = new DefaultPanel();

            try {
                indexProperties.load(baseUrl.open((new StringBuffer()).append(baseUrlText).append("INDEX").toString()));
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println((new StringBuffer()).append("Index not found: ").append(baseUrl.toString()).toString());
            }

            recordCount = Integer.parseInt(indexProperties.getProperty("record_count"));
            maxRecordSize = Integer.parseInt(indexProperties.getProperty("max_record_size"));
            pageCount = Integer.parseInt(indexProperties.getProperty("page_number"));
            pageKeys = new String[pageCount];
            pageStarts = new int[pageCount];
            // "i" holds pageCount lines of key, tab and first record number, followed by one line
            // with the last key.
            LineReader indexReader = new LineReader(baseUrl.open((new StringBuffer()).append(baseUrlText).append("i").toString()));

            String line;
            int tabPos;
            int i;
            for(i = 0; i < pageCount; ++i) {
                line = indexReader.readLine();
                tabPos = line.indexOf("\t");
                pageKeys[i] = new String(line.substring(0, tabPos));
                pageStarts[i] = Integer.parseInt(line.substring(tabPos + 1));
            }

            lastKey = new String(indexReader.readLine());

            try {
                indexReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The first line of CHARS fixes the character order used by compareKeys.
            indexReader = new LineReader(baseUrl.open((new StringBuffer()).append(baseUrlText).append("CHARS").toString()));
            alphabet = indexReader.readLine();

            try {
                indexReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            ring = new HistoryStack();

            for(i = 0; i < this.cacheSize; ++i) {
                ring.push(new TabLineReader(maxRecordSize));
            }

            seekRecord(1);
        } else {
            throw new IllegalArgumentException();
        }
    }

    private int binarySearchKey(String[] keys, String key) {
        int lower = 0;
        int upper = keys.length - 1;

        while (lower <= upper) {
            // + binds tighter than >>, so mid is (lower + upper) >> 1. The method returns the
            // index on a match, or -(insertion point + 1) when the key is absent.
            int mid = lower + upper >> 1;
            int difference = this.compareKeys(key, keys[mid]);
            if (mid < 0 || mid > upper) {
                break;
            }

            if (difference > 0) {
                lower = mid + 1;
            } else if (difference >= 0) {
                return mid;
            } else {
                upper = mid - 1;
            }
        }

        return -(lower + 1);
    }

    private int binarySearchPage(int[] pages, int position) {
        int lower = 0;
        int upper = pages.length - 1;

        while (lower <= upper) {
            // Example: pageStarts {1, 51, 101} and position 60 end with lower 2 and return -3.
            // Callers turn that into -(-3) - 2 = 1, the page starting at 51.
            int mid = lower + upper >> 1;
            int difPosition = position - pages[mid];

            if (difPosition > 0) {
                lower = mid + 1;
            } else if (difPosition >= 0) {
                return mid;
            } else {
                upper = mid - 1;
            }
        }

        return -(lower + 1);
    }

    /**
     * Each row is read into the ring's head slot, numbered from currentRecord, and then pop is
     * called. At the end of a page the next page is opened, wrapping from the last page to 0, and
     * the same slot is read again. Returns the last slot filled, or null when rows is 0 or less.
     */
    private TabLineReader readNext(int rows) {
        try {
            TabLineReader reader = null;
            for (; rows > 0; --rows) {
                reader = ring.head.value;

                if (!reader.readLine(currentReader)) {
                    openPage((currentPage + 1) % pageCount);
                    reader.readLine(currentReader);
                }

                reader.recordNumber = ++currentRecord;
                ring.pop();
            }

            return reader;
        } catch (IOException e) {
            throw new AppException(e);
        }
    }

    private void openPage(int page) {
        try {
            if(currentReader != null) {
                currentReader.close();
            }

            currentReader = new ByteSource(baseUrl.open((new StringBuffer()).append(baseUrlText).append(page).toString()));
            currentPage = page;
            // One below the page's first record, so the first line read is numbered
            // pageStarts[page].
            currentRecord = pageStarts[page] - 1;
        } catch (IOException e) {
            throw new AppException(e);
        }
    }

    public void seek(String key) {
        // A key that orders after lastKey leaves the position unchanged.
        if(compareKeys(key, lastKey) > 0) {
            return;
        }

        int closestPage = binarySearchKey(pageKeys, key);

        // -1 means the key precedes every page key, so page 0 is used. Otherwise -closestPage - 2
        // is the last page whose first key is below the key.
        if (closestPage < 0) {
            if (closestPage == -1) {
                closestPage = 0;
            } else {
                closestPage = -closestPage - 2;
            }
        }

        openPage(closestPage);
        // Reads on until the first record whose key is not less than the target.
        while(compareKeys(readNext(1).getKey(), key) < 0) {
        }

        // If fewer than cacheSize - 1 records on this page were read before the match, the ring
        // lacks full history, so the window is rebuilt by record number. For example, cacheSize
        // 10, a page starting at 41 and a match at 45 give 4 < 9, so seekRecord(45) is called.
        if(currentRecord - pageStarts[currentPage] < cacheSize - 1) {
            seekRecord(currentRecord);
        } else {
            // The slot just filled holds the match, so it becomes both the window head and the
            // cursor row, and windowSize - 1 more rows are read after it.
            current = head = ring.head.next;
            headOffset = cursor = cacheSize - windowSize;
            readNext(windowSize - 1);
        }

    }

    private void seekRecord(int record) {
        try {
            // Starts cacheSize - windowSize records before the target so there is history to move
            // back into; below 1 it wraps to the end, e.g. record 2 with 10 records and offset 5
            // starts at 7.
            int firstRecord = record - (cacheSize - windowSize);
            if (firstRecord < 1) {
                firstRecord += recordCount;
            }

            int page = binarySearchPage(pageStarts, firstRecord);
            if (page < 0) {
                page = -page - 2;
            }

            openPage(page);
            // Skips the page's lines before firstRecord, so the next line read is firstRecord.
            TabLineReader.skipLines(currentReader, firstRecord - pageStarts[page]);
            currentRecord = firstRecord - 1;
            readNext(cacheSize - windowSize);
            // After the history rows, ring.head is the slot that the target record fills. Reading
            // windowSize more rows fills the window and leaves the cursor on its first row.
            current = head = ring.head;
            cursor = headOffset = cacheSize - windowSize;
            readNext(windowSize);
        } catch (IOException e) {
            throw new AppException(e);
        }
    }

    public void move(int move) {
        if(move < 0) {
            moveBackward(-move);
        } else {
            moveForward(move);
        }

    }

    private void moveForward(int move) {
        // Room left before the window's last row. For example, windowSize 5, position 3 and move 4
        // give 1, so the cursor reaches the last row and the window scrolls by 3.
        int spaceSize = Math.min(windowSize - this.getPosition() - 1, move);

        cursor += spaceSize;
        for (int i = 0; i < spaceSize; ++i) {
            current = current.prev;
        }

        if (move > spaceSize) {
            shiftForward(move - spaceSize);
        }

    }


    private void moveBackward(int move) {
        // The cursor first walks up to the window's first row, and only the remainder scrolls the
        // window.
        int spaceSize = Math.min(this.getPosition(), move);
        this.cursor -= spaceSize;

        for(int i = 0; i < spaceSize; ++i) {
            this.current = this.current.next;
        }

        if(move > spaceSize) {
            this.shiftBackward(move - spaceSize);
        }

    }

    private void shiftForward(int move) {
        // Counts the new window rows that are not yet in the ring. With cacheSize 10 and
        // windowSize 5, headOffset 5 and move 3 give overflow 3, so 3 records are read and
        // headOffset stays 5. headOffset 2 and move 3 give -3, so only the pointers move and
        // headOffset becomes 5.
        int overflow = this.headOffset + move + windowSize - cacheSize;
        if(overflow > 0) {
            this.readNext(overflow);
            int shift = move - overflow;
            this.headOffset += shift;
            this.cursor += shift;
        } else {
            this.headOffset += move;
            this.cursor += move;
        }

        for(int i = 0; i < move; ++i) {
            this.head = this.head.prev;
            this.current = this.current.prev;
        }

    }

    private void shiftBackward(int move) {
        // There is too little history behind the head, so the window is reseeked to start move
        // records earlier, wrapping below 1 to the end. current is then stepped forward to restore
        // the old row.
        if(headOffset < move) {
            int oldCursor = getPosition();
            int n = this.head.value.recordNumber - move;
            if(n < 1) {
                n += recordCount;
            }

            this.seekRecord(n);
            this.cursor += oldCursor;

            for(int i = 0; i < oldCursor; ++i) {
                this.current = this.current.prev;
            }
        } else {
            // The head and cursor step back through history already in the ring, and the position
            // within the window is unchanged.
            this.headOffset -= move;
            this.cursor -= move;

            for(int i = 0; i < move; ++i) {
                this.head = this.head.next;
                this.current = this.current.next;
            }
        }

    }

    /**
     * keys must hold at least windowSize entries; returns the cursor's index within the window.
     */
    public int fetchWindow(String[] keys) {
        TreeNode node = head;

        for(int i = 0; i < windowSize; ++i) {
            keys[i] = node.value.getKey();
            node = node.prev;
        }

        return getPosition();
    }

    public String getValue() {
        return this.current.value.getValue();
    }

    public int getPosition() {
        return this.cursor - this.headOffset;
    }

    public String getKey() {
        return this.current.value.getKey();
    }

    public int getWindowSize() {
        return this.windowSize;
    }

    // Compares by position in the alphabet; characters missing from it are skipped.
    private int compareKeys(String left, String right) {
        // With alphabet "abc", "a-b" against "ab" skips '-' and returns 0, and "ab" against "abc"
        // returns 2 - 3 = -1.
        char[] leftChars = left.toCharArray();
        char[] rightChars = right.toCharArray();
        int leftLength = leftChars.length;
        int rightLength = rightChars.length;
        int index1 = 0;
        int index2 = 0;
        while (index1 < leftChars.length && index2 < rightChars.length) {
            int leftOrder = alphabet.indexOf(leftChars[index1]);
            if (leftOrder < 0) {
                index1++;
                leftLength--;
                continue;
            }

            int rightOrder = alphabet.indexOf(rightChars[index2]);
            if (rightOrder < 0) {
                index2++;
                rightLength--;
                continue;
            }

            if (leftOrder != rightOrder) {
                return leftOrder - rightOrder;
            }

            index1++;
            index2++;
        }
        return leftLength - rightLength;
    }
}
