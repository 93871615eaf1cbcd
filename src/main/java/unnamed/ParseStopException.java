package unnamed;

/**
 * Ends XmlParser's read loop: at the end of input or after the close of the root element.
 */
class ParseStopException extends Exception {
}
