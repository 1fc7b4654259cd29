/*
 * Shows one PIN field whose meaning depends on whether a PIN is already saved. The saved PIN is
 * read once, when the view is built, and it decides both the title and what the confirm button
 * does. setListener must be called before the button is used, because the click handler calls the
 * listener directly.
 */
package privatefolder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorbevel.browser.ui.privatefolder.activity.FolderEventListener;
import com.lorbevel.browser.ui.privatefolder.activity.PrivateFolderActivity;
import com.superfast.video.downloader.R;

/**
 * Asks for the private folder's PIN: a new one on the first visit (then saved), the saved one on
 * later visits, which opens the folder only when it matches.
 */
public class PrivateFolderPinFragment extends Fragment {
    /**
     * Entries must have exactly this length; anything longer or shorter is rejected with a toast
     * before any comparison.
     */
    public static final int PIN_LENGTH = 4;
    private FolderEventListener listener;

    public void setListener(FolderEventListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_folder_pin, container, false);
        TextView title = view.findViewById(R.id.pin_title);
        EditText input = view.findViewById(R.id.pin_input);
        Button confirm = view.findViewById(R.id.pin_confirm);
        // The saved PIN is read only here, so later clicks compare against the PIN saved when the
        // view was created; null means none has been saved yet.
        String savedPin = PrivateFolderActivity.getSavedPassword(requireContext());
        title.setText(savedPin == null ? R.string.set_private_folder_pin : R.string.enter_private_folder_pin);
        confirm.setOnClickListener(v -> {
            String pin = input.getText().toString();
            if (pin.length() != PIN_LENGTH) {
                Toast.makeText(requireContext(), R.string.pin_must_have_4_digits, Toast.LENGTH_SHORT).show();
            } else if (savedPin == null) {
                listener.onPasswordEntered(pin);
                listener.openFolder();
            } else if (pin.equals(savedPin)) {
                listener.openFolder();
            } else {
                // A wrong PIN clears the field so the user retypes it; nothing here limits or
                // counts attempts.
                input.setText("");
                Toast.makeText(requireContext(), R.string.wrong_pin, Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }
}
