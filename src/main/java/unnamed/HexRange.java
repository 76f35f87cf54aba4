/*
 * Holds one integer range with a text label, as parsed from a license's hex range list. Start and
 * end are plain ints, and no order between them is enforced.
 */
package unnamed;

public final class HexRange {
    public int start;
    public int end;
    public String label;

    public HexRange(int start, int end, String label) {
        this.start = start;
        this.end = end;
        this.label = label;
    }

    public final int getStart() {
        return this.start;
    }

    private void setStart(int start) {
        this.start = start;
    }

    public final int getEnd() {
        return this.end;
    }

    private void setEnd(int end) {
        this.end = end;
    }

    public final String getLabel() {
        return this.label;
    }

    private void setLabel(String label) {
        this.label = label;
    }
}
