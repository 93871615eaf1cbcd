package unnamed;

class TextShaper {
	public static void shape(CustomFont context, char[] text, GlyphForm[] target, IntCell[] orderTable, IntCell[] shapedOrderTable, boolean rtl, boolean mirroredText) {
		GlyphInfo previousNode = null;
		GlyphInfo backNode = null;
		int count = 1;

		int pos;
		for (pos = 0; pos < target.length; ++pos) {
			GlyphInfo node = null;
			if ((node = (GlyphInfo) context.glyphs.get(new Character(text[pos]))) != null) {
				if (pos != 0 && node.advance != 0) {
					// After marks alone (advance 0) previousNode is null: the isolated form.
					if (previousNode != null && (node.rightEdge != null || node.bottomEdge != null)) {
						if (pos > 1 && previousNode != null && previousNode.bottomEdge != null && backNode != null && (backNode.topEdge != null || backNode.bottomEdge != null)) {
							target[pos - count] = previousNode.bottomEdge;
						} else if (previousNode.topEdge != null) {
							target[pos - count] = previousNode.topEdge;
						}

						if (previousNode.bottomEdge == null && previousNode.topEdge == null) {
							target[pos] = node.leftEdge;
						} else if (node.rightEdge != null) {
							target[pos] = node.rightEdge;
						} else {
							target[pos] = node.bottomEdge;
						}
					} else {
						target[pos] = node.leftEdge;
					}
				} else {
					target[pos] = node.leftEdge;
				}

				if (node.advance == 0) {
					++count;
				} else {
					count = 1;
					backNode = previousNode;
					previousNode = node;
				}
			} else {
				node = (GlyphInfo) context.glyphs.get(new Character('\u0001'));
				target[pos] = node.leftEdge;
				backNode = previousNode;
				previousNode = node;
			}
		}

		if (mirroredText) {
			GlyphForm[] sourceCells = new GlyphForm[target.length];
			System.arraycopy(target, 0, sourceCells, 0, target.length);
			if (rtl) {
				shapeRange(context, sourceCells, target, orderTable, shapedOrderTable, 0, target.length, 1, -1, true);

				for (int i = 0; i < target.length; ++i) {
					if (target[i].symbol == ')') {
						target[i] = ((GlyphInfo) context.glyphs.get(new Character('('))).leftEdge;
					} else if (target[i].symbol == '(') {
						target[i] = ((GlyphInfo) context.glyphs.get(new Character(')'))).leftEdge;
					}
				}
			} else {
				shapeRange(context, sourceCells, target, orderTable, shapedOrderTable, 0, target.length, 2, -1, false);
			}

		}
	}

	// Copies source into target, reversing each run whose direction matches the given level.
	private static void shapeRange(CustomFont context, GlyphForm[] source, GlyphForm[] target, IntCell[] sourceOrders, IntCell[] orderTable, int start, int end, int level, int mirrorLevel, boolean hasRTL) {
		int LTRMode = 1;
		int RTLMode = 2;
		int CSMode = 4;
		int NSMMode = 8;
		int ARMode = 16;
		int sourceMode = hasRTL ? RTLMode : LTRMode;
		int partStart = -1;
		int rangeEnd = 0;

		for (int i = start; i <= end; ++i) {
			int flags = 0;
			if (i < end) {
				flags = source[i].glyph.advance;
			}

			int nextFlags = flags;

			for (int j = i; j < end; ++j) {
				if ((source[j].glyph.advance & (NSMMode | CSMode)) == 0) {
					nextFlags = source[j].glyph.advance;
					break;
				}
			}

			if (i < end && flags != ARMode
					&& ((flags & level) > 0 || (flags & CSMode) > 0 && (sourceMode & level) > 0 || (flags & NSMMode) > 0 && sourceMode == level && nextFlags == level)) {
				if (partStart == -1) {
					partStart = i;
				}
			} else {
				int rangeIndex;
				int index;
				if (partStart > -1) {
					rangeIndex = partStart;

					for (index = i - 1; rangeIndex < i; ++rangeIndex) {
						target[rangeIndex] = source[index];
						if (orderTable != null) {
							orderTable[rangeIndex] = sourceOrders[index];
						}

						--index;
					}

					if (mirrorLevel > -1) {
						GlyphForm[] subs = new GlyphForm[target.length];
						IntCell[] orders = null;
						if (sourceOrders != null) {
							orders = new IntCell[orderTable.length];
						}

						shapeRange(context, target, subs, orderTable, orders, partStart, i, mirrorLevel, -1, hasRTL);
						System.arraycopy(subs, 0, target, partStart, i - partStart - 1);
						if (sourceOrders != null) {
							System.arraycopy(orders, 0, orderTable, partStart, i - partStart - 1);
						}
					}

					if (i < end) {
						target[i] = source[i];
						if (sourceOrders != null) {
							orderTable[i] = sourceOrders[i];
						}
					}
				} else if (i == end) {
					for (int k = rangeEnd; k < end; ++k) {
						target[k] = source[k];
						if (sourceOrders != null) {
							orderTable[k] = sourceOrders[k];
						}
					}
				} else {
					target[i] = source[i];
					if (sourceOrders != null) {
						orderTable[i] = sourceOrders[i];
					}
				}

				partStart = -1;
				rangeEnd = i;
			}

			if ((flags & (CSMode | NSMMode)) == 0) {
				sourceMode = flags;
			}
		}

	}

}
