package privatefolder;

/**
 * Moves between the PIN screen and the private folder.
 */
public interface FolderNavigationListener {
    /**
     * Called once the PIN is newly set or matches the saved one.
     */
    void openFolder();

    void openPinFragment();

    void goBack();
}
