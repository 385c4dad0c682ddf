/*
 * Lets the user pick a job function by walking a tree of functions, one level per activity
 * instance. Each instance lists the children of a parent id taken from FunctionDao. Tapping an
 * entry the dao contains as a function id opens another instance one level deeper with that id as
 * parent. Any other tap returns the entry. A RESULT_OK from a deeper level is copied up and
 * finishes this level, so the choice unwinds through every level to the first caller. The path
 * extras mark which entry to highlight at each depth.
 */
package fr.welvatro.ofe.recherche;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.ouestfrance.emploi.android.R;
import com.welvatro.android.commons.titlebar.TitleBar;

import fr.welvatro.ofe.api.ApiClient;
import fr.welvatro.ofe.api.model.JobFunction;
import fr.welvatro.ofe.data.FunctionDao;
import fr.welvatro.ofe.generic.activities.OfeListActivity;

import java.util.ArrayList;

public class ActivityFunctionSelection extends OfeListActivity implements FunctionCallback {

	/**
	 * Opens the top level with index 0 and a null parent id. It uses request code
	 * RESULT_FIRST_USER, the code ActivitySearchEdition checks in its result handler.
	 */
	public static void start(Activity caller, ArrayList<Integer> functionPath) {
		startForResult(caller, functionPath, 0, null, Activity.RESULT_FIRST_USER);
	}

	public static void startFromFragment(Fragment caller, ArrayList<Integer> functionPath) {
		// The result is delivered to the fragment's own onActivityResult rather than to its host
		// activity.
		caller.startActivityForResult(createIntent(caller.getActivity(), functionPath, 0, null), Activity.RESULT_FIRST_USER);
	}

	private static void startForResult(Activity caller, ArrayList<Integer> functionPath, int index, Integer parentId, int requestCode) {
		caller.startActivityForResult(createIntent(caller, functionPath, index, parentId), requestCode);
	}

	/**
	 * The extras are read back in onCreate. A null parentId is stored as a null Serializable,
	 * which selects the top-level functions.
	 */
	private static Intent createIntent(Context caller, ArrayList<Integer> functionPath, int index, Integer parentId) {
		final Intent i = new Intent(caller, ActivityFunctionSelection.class);
		i.putExtra("functionPath", functionPath);
		i.putExtra("functionPathIndex", index);
		i.putExtra("parentId", parentId);
		return i;
	}

	private FunctionDao functionManager;
	private ArrayList<JobFunction> functions;
	private FunctionAdapter adapter;
	/**
	 * Depth of this instance in the tree: 0 for the first screen, plus one for each level opened
	 * below it.
	 */
	private int functionPathIndex;
	/**
	 * Ids of the currently chosen function and its ancestors, from root to leaf. It is passed
	 * unchanged to every level and may be null.
	 */
	private ArrayList<Integer> functionPath;
	private TitleBar titleBar;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result from a deeper level is forwarded whatever its request code, so the chain
		// closes level by level. A cancel, such as the back key, only returns to this level.
		if (Activity.RESULT_OK == resultCode) {
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ApiClient.getInstance().setContext(this);

		setContentView(R.layout.activity_function_selection);
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		functionManager = FunctionDao.getInstance(this);

		final Intent intent = getIntent();
		// When the extra is absent the path stays null and no row is marked as selected.
		functionPath = intent.hasExtra("functionPath") ? (ArrayList<Integer>) intent.getSerializableExtra("functionPath") : null;
		functionPathIndex = intent.getIntExtra("functionPathIndex", 0);

		final Integer parentId = (Integer) intent.getSerializableExtra("parentId");
		functions = functionManager.findChildFunctions(parentId);

		// Only deeper levels get a title. It is the label of the parent, found through the parent
		// id of the first child, since all listed children share that parent.
		if (functionPathIndex > 0) {
			final JobFunction parent = functionManager.findFunction(functions.get(0)
					.getParentId());
			if (parent != null)
				titleBar.setTitle(parent.getLabel());
		}

		Integer selectedFunctionId = null;
		boolean isLeaf = false;
		// Example: with path [12, 40, 57], index 1 marks 40 as selected and not leaf, and index 2
		// marks 57 with isLeaf true. An index at or past the path's size marks nothing.
		if (functionPath != null && functionPathIndex < functionPath.size()) {
			selectedFunctionId = functionPath.get(functionPathIndex);
			isLeaf = functionPathIndex == functionPath.size() - 1;
		}

		// This activity is passed as the FunctionCallback, so direct picks inside a row arrive in
		// onFunctionClicked.
		adapter = new FunctionAdapter(this, this, selectedFunctionId, isLeaf);
		adapter.setItems(functions);
		getListView().setAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView lv, View v, int position, long id) {
		super.onListItemClick(lv, v, position, id);
		final JobFunction fct = adapter.getItem(position);
		final Integer functionId = fct.getFunctionId();

		if (functionManager.containsFunctionId(functionId)) {
			// The nested launch uses request code RESULT_CANCELED (0). onActivityResult ignores
			// the code, so an OK result still travels back up.
			startForResult(this, functionPath, functionPathIndex + 1, functionId, Activity.RESULT_CANCELED);
		} else {
			finishWithFunction(fct);
		}
	}

	@Override
	public final void onFunctionClicked(JobFunction function) {
		finishWithFunction(function);
	}

	private void finishWithFunction(JobFunction function) {
		// The launch intent is reused as result data, so the caller gets the path extras back
		// alongside "function".
		final Intent data = getIntent();
		data.putExtra("function", function);
		setResult(Activity.RESULT_OK, data);
		finish();
	}
}
