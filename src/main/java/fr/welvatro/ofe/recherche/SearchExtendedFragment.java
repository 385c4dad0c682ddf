/*
 * Advanced job search form with keywords, location, job function, contract type and school level.
 * Each time the fragment is shown, every field is reloaded from the draft criteria in
 * JobSearchManager, and hiding it writes the form back as the new draft. The function is chosen in
 * a separate activity whose result comes back through onActivityResult. Contract and school level
 * are chosen in dialogs whose listeners write contract and schoolLevel directly, which is why
 * those fields are package-private. buildSearchCriteria merges the form values with the fields of
 * the last loaded draft that the form does not edit.
 */
package fr.welvatro.ofe.recherche;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.api.ApiClient;
import fr.welvatro.ofe.api.model.ContractType;
import fr.welvatro.ofe.api.model.EducationLevel;
import fr.welvatro.ofe.api.model.JobFunction;
import fr.welvatro.ofe.api.model.Place;
import fr.welvatro.ofe.api.model.SavedSearch;
import fr.welvatro.ofe.data.FunctionDao;
import fr.welvatro.ofe.data.JobSearchManager;
import fr.welvatro.ofe.generic.base.VisibilityFragment;
import fr.welvatro.ofe.reporting.ReportingTracker;

import java.util.ArrayList;
import java.util.List;

public final class SearchExtendedFragment extends VisibilityFragment {
	Button contractButton;
	ContractType contract;
	Button schoolLevelButton;
	EducationLevel schoolLevel;
	
	private EditText keywordsInput;
	private LocationAutoCompleteTextView locationInput;
	private Button functionButton;
	private String keywords;
	private Place location;
	private JobFunction function;
	/**
	 * Loaded when the fragment is shown; buildSearchCriteria copies its id, domain and flags, so
	 * it must be non-null, meaning onHiddenChanged(false) has run before any build.
	 */
	private SavedSearch searchCriteria;
	
	public SearchExtendedFragment() {
		super();
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApiClient.getInstance().setContext(this.getActivity());
	}
	
	@Override
	public final void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden == false) {
			ReportingTracker.track("recherche-avancee");
			// Reloaded on every show, so changes made to the draft elsewhere appear in the form.
			searchCriteria = JobSearchManager.getInstance().getDraftCriteria();
			keywords = searchCriteria.getKeywords();
			location = searchCriteria.getLocation();
			function = searchCriteria.getFunction();
			// Only the first contract type and education level are kept; the next
			// buildSearchCriteria writes single-element lists, dropping any others.
			contract = searchCriteria.firstContractType();
			schoolLevel = searchCriteria.firstEducationLevel();
			
			keywordsInput.setText(keywords);
			locationInput.setSelectedLocation(location);
			
			// An id of 0 or below only clears the button text; the field itself keeps the value it
			// was loaded with.
			if (function == null || function.getFunctionId() <= 0) {
				functionButton.setText(null);
			} else {
				functionButton.setText(function.getLabel());
			}
			
			if (schoolLevel == null || schoolLevel.getId() <= 0) {
				schoolLevelButton.setText(null);
			} else {
				schoolLevelButton.setText(schoolLevel.getLabel());
			}
			
			if (contract == null || contract.getTypeId() <= 0) {
				contractButton.setText(null);
			} else {
				contractButton.setText(contract.getLabel());
			}
		} else {
			// Hiding saves the form as the draft, so the next show restores the same values.
			JobSearchManager.getInstance().setDraftCriteria(buildSearchCriteria());
		}
	}
	
	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_search_extended, null);

		keywordsInput = (EditText) view.findViewById(R.id.edit_quoi);
		locationInput = (LocationAutoCompleteTextView) view.findViewById(R.id.edit_ou);
		functionButton = (Button) view.findViewById(R.id.function_btn);
		functionButton.setOnClickListener(new FunctionClickListener(this));
		contractButton = (Button) view.findViewById(R.id.contract_btn);
		contractButton.setOnClickListener(new ContractClickListener(this));
		schoolLevelButton = (Button) view.findViewById(R.id.school_level_btn);
		schoolLevelButton.setOnClickListener(new SchoolLevelClickListener(this));
		view.findViewById(R.id.search_button).setOnClickListener(new SearchButtonClickListener(this));

		return view;
	}
	
	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data leave the function unchanged.
		if (data != null) {
			switch (requestCode) {
			case 1:
				function = (JobFunction) data.getSerializableExtra("function");
				// The draft is updated at once, so the next onHiddenChanged(false) reloads the new
				// function rather than the old one.
				JobSearchManager.getInstance().setDraftCriteria(buildSearchCriteria());
				break;
			}
		}
	}
	
	final void onSelectFunction() {
		final FunctionDao dao = FunctionDao.getInstance(getActivity());
		// The path is computed from the current function id, or from 0 when no function is set,
		// and passed to the selection activity.
		final ArrayList<Integer> functionPath = dao.getFunctionPath((function == null) ? 0 : function.getFunctionId());
		ActivityFunctionSelection.startFromFragment(this, functionPath);
	}
	
	final void onSelectSchoolLevel() {
		DialogHelper.showSchoolLevelDialog(getActivity(), schoolLevel, new ExtendedSearchSchoolLevelListener(this));
	}

	/**
	 * Reads keywords and location from the inputs and wraps contract and school level in
	 * one-element lists, or passes null for either one that is unset. Id, domain id and the four
	 * flags are copied from searchCriteria, and the remaining literal arguments are the same on
	 * every call.
	 */
	final SavedSearch buildSearchCriteria() {
		keywords = keywordsInput.getText().toString();
		location = locationInput.getSelectedLocation();

		List<ContractType> contractFilters = null;
		if (contract != null) {
			contractFilters = new ArrayList<ContractType>();
			contractFilters.add(contract);
		}

		List<EducationLevel> educationFilters = null;
		if (schoolLevel != null) {
			educationFilters = new ArrayList<EducationLevel>();
			educationFilters.add(schoolLevel);
		}

		return new SavedSearch(searchCriteria.getId(), null, false, true, keywords, location, function,
				searchCriteria.getDomainId(), contractFilters, educationFilters, searchCriteria.getAccessible(),
				searchCriteria.getMobileAbroad(), searchCriteria.getYoungGraduate(), searchCriteria.getSustainableDev(),
				null);
	}
}
