package privatefolder;

/**
 * Told the PIN the user has chosen for the private folder.
 */
public interface PasswordListener {
    /**
     * Gets a PIN of exactly PIN_LENGTH characters, before openFolder is called.
     */
    void onPasswordEntered(String password);
}
