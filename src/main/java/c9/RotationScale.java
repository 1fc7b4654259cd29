package c9;

/**
 * The frameless player's scale: how much a view turned by an angle must grow so that it still
 * covers its own bounds. reset() forgets the last result.
 */
public final class RotationScale {
    private double last = Double.NaN;

    public void reset() {
        last = Double.NaN;
    }

    public double coverScale(int width, int height, int videoWidth, int videoHeight, double radians) {
        // The first computed result is kept until reset. An empty view gives 1.0 and stores
        // nothing.
        if (!Double.isNaN(last) || width <= 0 || height <= 0) {
            return Double.isNaN(last) ? 1.0 : last;
        }
        double cos = Math.abs(Math.cos(radians));
        double sin = Math.abs(Math.sin(radians));
        // For a 100x100 view turned 45 degrees: (70.7 + 70.7) / 100 gives about 1.414.
        last = Math.max((width * cos + height * sin) / width, (width * sin + height * cos) / height);
        return last;
    }
}
