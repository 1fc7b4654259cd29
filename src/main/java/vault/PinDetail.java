package vault;

import android.content.ContentValues;

/**
 * The private folder's pin, its security question and answer: the one pindetail row.
 */
public class PinDetail {
    public String pin;
    public String question;
    public String answer;
    public boolean encrypted;

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // Always id 1, so every PinDetail maps to the same pindetail row.
        values.put("id", 1);
        values.put("pin", this.pin);
        values.put("question", this.question);
        values.put("answer", this.answer);
        // Stored as 1 or 0 in the INTEGER column.
        values.put("encrypted", this.encrypted);
        return values;
    }
}
