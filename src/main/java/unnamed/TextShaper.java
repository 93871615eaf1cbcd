package unnamed;

class TextShaper {
	public static void shape(CustomFont context, char[] text, Cell[] target, IntCell[] orderTable, IntCell[] shapedOrderTable, boolean rtl, boolean reorder) {
		GlyphInfo previousNode = null;
		GlyphInfo backNode = null;
		int count = 1;

		int pos;
		for (pos = 0; pos < target.length; ++pos) {
			GlyphInfo node = null;
			if ((node = (GlyphInfo) context.glyphs.get(new Character(text[pos]))) != null) {
				if (pos != 0 && node.bidiClass != 0) {
					// After marks alone (bidi class 0) previousNode is null: the isolated form.
					if (previousNode != null && (node.finalForm != null || node.medialForm != null)) {
						if (pos > 1 && previousNode != null && previousNode.medialForm != null && backNode != null && (backNode.initialForm != null || backNode.medialForm != null)) {
							target[pos - count] = previousNode.medialForm;
						} else if (previousNode.initialForm != null) {
							target[pos - count] = previousNode.initialForm;
						}

						if (previousNode.medialForm == null && previousNode.initialForm == null) {
							target[pos] = node.isolatedForm;
						} else if (node.finalForm != null) {
							target[pos] = node.finalForm;
						} else {
							target[pos] = node.medialForm;
						}
					} else {
						target[pos] = node.isolatedForm;
					}
				} else {
					target[pos] = node.isolatedForm;
				}

				if (node.bidiClass == 0) {
					++count;
				} else {
					count = 1;
					backNode = previousNode;
					previousNode = node;
				}
			} else {
				node = (GlyphInfo) context.glyphs.get(new Character('\u0001'));
				target[pos] = node.isolatedForm;
				backNode = previousNode;
				previousNode = node;
			}
		}

		if (reorder) {
			Cell[] sourceCells = new Cell[target.length];
			System.arraycopy(target, 0, sourceCells, 0, target.length);
			if (rtl) {
				shapeRange(context, sourceCells, target, orderTable, shapedOrderTable, 0, target.length, 1, -1, true);

				for (int i = 0; i < target.length; ++i) {
					if (target[i].symbol == ')') {
						target[i] = ((GlyphInfo) context.glyphs.get(new Character('('))).isolatedForm;
					} else if (target[i].symbol == '(') {
						target[i] = ((GlyphInfo) context.glyphs.get(new Character(')'))).isolatedForm;
					}
				}
			} else {
				shapeRange(context, sourceCells, target, orderTable, shapedOrderTable, 0, target.length, 2, -1, false);
			}

		}
	}

	// Copies source into target, reversing each run whose direction matches the given level.
	private static void shapeRange(CustomFont context, Cell[] source, Cell[] target, IntCell[] sourceOrders, IntCell[] orderTable, int start, int end, int level, int mirrorLevel, boolean hasRTL) {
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
				flags = source[i].glyph.bidiClass;
			}

			int nextFlags = flags;

			for (int j = i; j < end; ++j) {
				if ((source[j].glyph.bidiClass & (NSMMode | CSMode)) == 0) {
					nextFlags = source[j].glyph.bidiClass;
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
						Cell[] subs = new Cell[target.length];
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
