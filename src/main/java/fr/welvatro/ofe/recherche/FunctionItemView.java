/*
 * One row of the job function list: it shows the label, a chevron when FunctionDao contains the
 * function id, and a checkbox image whose tap reports the bound function to the FunctionCallback.
 * The row is built once and rebound through bind as the adapter recycles it, so the only per-item
 * state is the function field. Its height is forced to a fixed dimension whatever its content.
 */
package fr.welvatro.ofe.recherche;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.api.model.JobFunction;
import fr.welvatro.ofe.data.FunctionDao;

/**
 * Vue d'un élément de la liste des fonctions
 */
public final class FunctionItemView extends LinearLayout implements View.OnClickListener {
    private final FunctionCallback callback;

    private FunctionDao repository;
    /**
     * Set by bind; onClick reports whichever function was bound last, and null if bind has not yet
     * run.
     */
    private JobFunction function;

    private int selectedColor;
    private int itemHeight;
    private TextView titleView;
    private View chevronView;
    private ImageView checkboxView;

    public FunctionItemView(Context context, FunctionCallback callback) {
        super(context);
        final Resources res = context.getResources();

        setOrientation(HORIZONTAL);
        this.selectedColor = res.getColor(R.color.ofe_selected_list_item);
        this.itemHeight = res.getDimensionPixelSize(R.dimen.listitem_function_height);
        this.callback = callback;

		// 5dp converted to pixels for the screen density and truncated to int, e.g. 10px at
		// density 2.
		final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
				res.getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        this.repository = FunctionDao.getInstance(context);

        inflate(context, R.layout.list_item_function_selection, this);
        this.titleView = (TextView) findViewById(R.id.text);
        this.chevronView  = findViewById(R.id.chevron);
        this.checkboxView = (ImageView) findViewById(R.id.checkbox);

        // Only taps on the checkbox image reach the callback from this view.
        checkboxView.setOnClickListener(this);
    }

    public final void bind(JobFunction jobFunction, final boolean isSelected, final boolean isCheckable) {
        this.function = jobFunction;

        titleView.setText(function.getLabel());
        chevronView.setVisibility(repository.containsFunctionId(function.getFunctionId()) ? VISIBLE : GONE);
        checkboxView.setImageResource(isCheckable ? R.drawable.check_on : R.drawable.check_off);
        // A checked row keeps the default background; the highlight colour is used only for a
        // selected row that is not checkable.
        if (!isCheckable && isSelected) {
            setBackgroundColor(selectedColor);
        } else {
            setBackgroundResource(R.drawable.list_item_background);
        }
    }

    @Override
    protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Replaces the height spec from the parent with an EXACTLY spec, so every row measures to
        // itemHeight whatever the list asks for.
        int heightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    @Override
    public final void onClick(View view) {
        callback.onFunctionClicked(function);
    }
}
