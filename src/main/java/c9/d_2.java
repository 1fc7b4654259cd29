package c9;

/**
 * The frameless player's scale: how much a view turned by an angle must grow so that it still
 * covers its own bounds. d() forgets the last result.
 */
public final class d_2 {
    private double last = Double.NaN;

    public void d() {
        last = Double.NaN;
    }

    public double a(int width, int height, int videoWidth, int videoHeight, double radians) {
        if (!Double.isNaN(last) || width <= 0 || height <= 0) {
            return Double.isNaN(last) ? 1.0 : last;
        }
        double cos = Math.abs(Math.cos(radians));
        double sin = Math.abs(Math.sin(radians));
        last = Math.max((width * cos + height * sin) / width, (width * sin + height * cos) / height);
        return last;
    }
}
