/*
 * Adapts a list of job functions to FunctionItemView rows, telling each row whether it is the
 * selected function and whether it is the highlighted one. Both ids are set in the constructor and
 * never changed, and setItems only replaces the rows.
 */
package fr.welvatro.ofe.recherche;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import fr.welvatro.ofe.api.model.JobFunction;

import java.util.List;

/**
 * Adapteur d'une liste des fonctions
 */
public final class FunctionAdapter extends ArrayAdapter<JobFunction> {
    private Integer selectedFunctionId;
    /**
     * Null unless highlightSelected is true, in which case no row can be checkable.
     */
    private Integer initialFunctionId;
    private final FunctionCallback callback;

    public FunctionAdapter(final Context context, final FunctionCallback callback, final Integer selectedFunctionId,
						   final boolean highlightSelected) {
        super(context, 0);
        this.selectedFunctionId = selectedFunctionId;
        // Example: with selectedFunctionId 12 and highlightSelected false this is null, so row 12
        // gets the selected background colour and an unchecked box; with true it gets a checked
        // box and the normal background.
        this.initialFunctionId = (highlightSelected == false) ? null : this.selectedFunctionId;
        this.callback = callback;
    }

    public final void setItems(final List<JobFunction> listFunction) {
        // Clearing first makes repeated calls replace the rows instead of appending; a null list
        // leaves the adapter empty.
        clear();
        if (listFunction != null) {
            for (JobFunction function : listFunction) {
                add(function);
            }
        }
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        // The cast assumes every recycled row came from this adapter and is a FunctionItemView.
        FunctionItemView view = (FunctionItemView) convertView;
        if (view == null) {
            view = new FunctionItemView(parent.getContext(), callback);
        }

        final JobFunction function = getItem(position);
        // equals on the boxed id is false against a null selected or initial id, so no row matches
        // in that case.
        view.bind(function, function.getFunctionId().equals(this.selectedFunctionId),
				function.getFunctionId().equals(this.initialFunctionId));
        view.setTag(function);

        return view;
    }
}
