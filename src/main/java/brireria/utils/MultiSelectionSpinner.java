/*
 * The spinner's adapter holds one row: the ticked item names joined by ", ", or the prompt when
 * nothing is ticked. Ticks live in selection, which runs in parallel with items. setItems swaps
 * both arrays at once, and the dialog opened by performClick writes each tick straight into
 * selection, refreshes the row and rewrites the ids.
 */
package brireria.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

import brireria.bean.LocalityItem;

/**
 * A spinner that opens a multi-choice dialog of its items. The hint names its role: 1 locality,
 * 2 venue type, 3 service type. Each change of the ticks writes the ticked ids, comma-separated,
 * to the matching ConstantStrings field ("" when none is ticked).
 */
public class MultiSelectionSpinner extends Spinner {
    /**
     * items and selection always have the same length. Both start empty, so the constructor's
     * first showText shows only the prompt.
     */
    String[] items = new String[0];
    boolean[] selection = new boolean[0];
    /**
     * With the default 0, or any value other than 1 to 3, there is no prompt and writeIds changes
     * no field.
     */
    int hint;
    ArrayList<LocalityItem> list;
    ArrayAdapter<String> adapter;

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(adapter);
        // selection is still empty here, so the single row shows the prompt, or "" since none is
        // set yet.
        showText();
    }

    public void setHint(int hint) {
        this.hint = hint;
        if (hint == 1)
            setPrompt("Select Locality");
        else if (hint == 2)
            setPrompt("Select Venue Type");
        else if (hint == 3)
            setPrompt("Select Service Type");
        // Redrawn so that an empty selection shows the new prompt.
        showText();
    }

    /**
     * Replaces the items and clears every tick.
     */
    public void setItems(String[] items) {
        // Records whether anything was ticked before the arrays are replaced.
        boolean ticked = false;
        for (boolean b : selection)
            ticked = ticked || b;
        this.items = items;
        selection = new boolean[items.length];
        showText();
        // Only when there had been ticks is the field rewritten, now to "", so a field that was
        // never set is left alone.
        if (ticked)
            writeIds();
    }

    /**
     * The localities behind the items, in the same order.
     */
    public void setlist(ArrayList<LocalityItem> list) {
        this.list = list;
    }

    @Override
    public boolean performClick() {
        // Captures the array as it is when the dialog opens. setItems makes a new array, so the
        // identity check below tells a stale dialog from a current one.
        final boolean[] checked = selection;
        new AlertDialog.Builder(getContext())
                .setTitle(getPrompt())
                .setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Ticks in a dialog opened before the items were replaced are ignored.
                        if (checked != selection)
                            return;
                        selection[which] = isChecked;
                        showText();
                        writeIds();
                    }
                })
                .setPositiveButton("OK", null)
                .show();
        // Returns true without calling super, so the spinner's own dropdown never opens; the
        // dialog replaces it.
        return true;
    }

    private void showText() {
        // For items {A, B, C} with ticks at 0 and 2 the row reads "A, C".
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < selection.length; i++) {
            if (selection[i]) {
                if (text.length() > 0)
                    text.append(", ");
                text.append(items[i]);
            }
        }
        adapter.clear();
        if (text.length() > 0)
            adapter.add(text.toString());
        else
            adapter.add(getPrompt() == null ? "" : getPrompt().toString());
    }

    private void writeIds() {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < selection.length; i++) {
            // Positions with no id are skipped, so the result has no empty entries between commas;
            // for ticks at 0 and 2 with ids "4" and "9" it is "4,9".
            String id = selection[i] ? idAt(i) : null;
            if (id != null) {
                if (ids.length() > 0)
                    ids.append(",");
                ids.append(id);
            }
        }
        if (hint == 1)
            ConstantStrings.localityIdarray = ids.toString();
        else if (hint == 2)
            ConstantStrings.venueTypeIdarray = ids.toString();
        else if (hint == 3)
            ConstantStrings.serviceTypeIdarray = ids.toString();
    }

    private String idAt(int i) {
        // Each source is bounds-checked, so a position past its list yields null instead of
        // throwing. Localities come from the list given to setlist; venue and service types come
        // from the shared ConstantStrings lists.
        if (hint == 1 && list != null && i < list.size())
            return list.get(i).getLocality_id();
        if (hint == 2 && i < ConstantStrings.allVenueTypes.size())
            return ConstantStrings.allVenueTypes.get(i).getSpacetype_id();
        if (hint == 3 && i < ConstantStrings.allServiceType.size())
            return ConstantStrings.allServiceType.get(i).getId();
        return null;
    }
}
