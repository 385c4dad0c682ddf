/*
 * Edits a saved search received as the "form" extra. onCreate copies its values into fields and
 * fills the form. Function, school level and contract are chosen through ActivityFunctionSelection
 * and dialogs whose listener classes write back into the package-visible fields, and the checkbox
 * listeners keep the two flags current. buildCriteria merges the widgets with the values the form
 * does not edit. Validate saves through SearchManager and SearchSaveCallback, search runs the
 * edits unsaved, and the trash button confirms then deletes through DeleteSearchListener.
 */
package fr.welvatro.ofe.recherche;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.ouestfrance.emploi.android.R;
import com.welvatro.android.commons.titlebar.TitleBar;

import fr.welvatro.ofe.OfeApplication;
import fr.welvatro.ofe.api.ApiClient;
import fr.welvatro.ofe.api.model.ContractType;
import fr.welvatro.ofe.api.model.EducationLevel;
import fr.welvatro.ofe.api.model.JobFunction;
import fr.welvatro.ofe.api.model.Place;
import fr.welvatro.ofe.api.model.SavedSearch;
import fr.welvatro.ofe.data.FunctionDao;
import fr.welvatro.ofe.data.JobSearchManager;
import fr.welvatro.ofe.data.SearchManager;
import fr.welvatro.ofe.generic.activities.OfeActivity;
import fr.welvatro.ofe.generic.dialog.DialogBuilder;
import fr.welvatro.ofe.reporting.ReportingTracker;

import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang3.StringUtils;

public class ActivitySearchEdition extends OfeActivity implements TitleBar.onTitleButtonClickListener {
	private TitleBar titleBar;
	private EditText searchTitleEdit;
	private CheckBox notificationCheckBox;
	private CheckBox mailCheckBox;
	private EditText keywordsEdit;
	private LocationAutoCompleteTextView locationEdit;
	private Button functionButton;
	/**
	 * Fields without private are written directly by the listener and callback classes of this
	 * package.
	 */
	Button schoolLevelButton;
	Button contractButton;
	View waitAnim;
	private String keywords;
	private Place selectedLocation;
	private JobFunction selectedFunction;
	EducationLevel selectedSchoolLevel;
	ContractType selectedContract;
	private String searchTitle;
	/**
	 * Boolean rather than boolean: null means the saved search carried no value, and the checkbox
	 * then keeps its layout default.
	 */
	Boolean notificationEnabled;
	Boolean mailEnabled;
	SearchManager searchManager;
	SavedSearch criteria;

	public static void start(Fragment caller, SavedSearch criteria) {
		final Intent i = new Intent(caller.getActivity(), ActivitySearchEdition.class);
		i.putExtra("form", criteria);
		caller.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ApiClient.getInstance().setContext(this);
		// Canceled is the default result; only onSearchButton sets RESULT_OK.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.activity_search_edition);
		searchManager = SearchManager.getInstance();

		final Intent intent = getIntent();
		// The extra is a precondition. Every getter below reads from it.
		criteria = (SavedSearch) intent.getSerializableExtra("form");

		keywords = criteria.getKeywords();
		selectedLocation = criteria.getLocation();
		selectedFunction = criteria.getFunction();
		// Only the first contract type and first education level are edited. buildCriteria writes
		// back one-element lists, so the save sends at most one of each.
		selectedContract = criteria.firstContractType();
		selectedSchoolLevel = criteria.firstEducationLevel();
		searchTitle = criteria.getTitle();
		notificationEnabled = criteria.getNotification();
		mailEnabled = criteria.getAlert();

		titleBar = (TitleBar) findViewById(R.id.titlebar);
		searchTitleEdit = (EditText) findViewById(R.id.search_title);
		notificationCheckBox = (CheckBox) findViewById(R.id.checkbox_notification);
		mailCheckBox = (CheckBox) findViewById(R.id.checkbox_mail);

		keywordsEdit = (EditText) findViewById(R.id.edit_quoi);
		locationEdit = (LocationAutoCompleteTextView) findViewById(R.id.edit_ou);
		functionButton = (Button) findViewById(R.id.function_btn);
		contractButton = (Button) findViewById(R.id.contract_btn);
		schoolLevelButton = (Button) findViewById(R.id.school_level_btn);
		waitAnim = findViewById(R.id.wait_anim);

		ReportingTracker.track("recherche-edition");
		
		titleBar.setTitle(OfeApplication.getContext().getResources().getString(R.string.edit_search));
		titleBar.showTrashButton();
		titleBar.setOnTitleButtonClickListener(this);

		findViewById(R.id.saved_search_panel).setVisibility(View.VISIBLE);
		findViewById(R.id.save_button_panel).setVisibility(View.VISIBLE);

		// The listeners are attached before the stored values are applied. The setChecked calls
		// below therefore also run them, rewriting the same values into the fields.
		notificationCheckBox.setOnCheckedChangeListener(new NotificationCheckedListener(this));
		mailCheckBox.setOnCheckedChangeListener(new MailCheckedListener(this));

		if (searchTitle != null)
			searchTitleEdit.setText(searchTitle);

		if (notificationEnabled != null)
			notificationCheckBox.setChecked(notificationEnabled);

		if (mailEnabled != null)
			mailCheckBox.setChecked(mailEnabled);

		if (keywords != null)
			keywordsEdit.setText(keywords);

		if (selectedLocation != null)
			locationEdit.setSelectedLocation(selectedLocation);

		// Ids of 0 or less leave the button with its layout text, meaning nothing chosen.
		if (selectedFunction != null && selectedFunction.getFunctionId() > 0)
			functionButton.setText(selectedFunction.getLabel());

		if (selectedSchoolLevel != null && selectedSchoolLevel.getId() > 0)
			schoolLevelButton.setText(selectedSchoolLevel.getLabel());

		if (selectedContract != null && selectedContract.getTypeId() > 0)
			contractButton.setText(selectedContract.getLabel());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the function picker uses RESULT_FIRST_USER. On cancel data is null and the previous
		// pick stays. A returned function with id 0 clears both the button and the field.
		if (data != null && Activity.RESULT_FIRST_USER == requestCode) {
			selectedFunction = (JobFunction) data.getSerializableExtra("function");
			if (selectedFunction != null && selectedFunction.getFunctionId() != 0)
				functionButton.setText(selectedFunction.getLabel());
			else {
				functionButton.setText(null);
				selectedFunction = null;
			}
		}
	}

	public void onSelectFunction(View v) {
		// Id 0 when nothing is chosen. The dao turns it into the path the picker uses to highlight
		// the current choice at each level.
		final int fctId = selectedFunction != null ? selectedFunction.getFunctionId() : 0;
		final ArrayList<Integer> path = FunctionDao.getInstance(this).getFunctionPath(fctId);
		ActivityFunctionSelection.start(this, path);
	}

	public void onSelectSchoolLevel(View v) {
		DialogHelper.showSchoolLevelDialog(this, selectedSchoolLevel, new SchoolLevelSelectedListener(this));
	}

	public void onSelectContract(View v) {
		DialogHelper.showContractDialog(this, selectedContract, new ContractSelectedListener(this));
	}

	public void onSearchButton(View v) {
		// Without the saved id, which would have the stored copy run instead of the edits.
		final SavedSearch search = buildCriteria();
		search.setId(null);
		// The edited copy becomes the criteria JobSearchManager will run, without touching the
		// stored search.
		JobSearchManager.getInstance().setCriteria(search);
		setResult(RESULT_OK);
		finish();
	}

	public void onCancelButton(View v) {
		finish();
	}

	public void onValidateButton(View v) {
		// An empty title only shows a toast and keeps the form open; nothing is sent.
		if (StringUtils.isEmpty(searchTitleEdit.getText())) {
			Toast.makeText(this, R.string.alert_empty_title, Toast.LENGTH_LONG).show();
		} else {
			final SavedSearch searchUpdate = buildCriteria();

			// tag reporting suivant les propriete de l'alerte
			if (mailEnabled != null && mailEnabled.booleanValue())
				ReportingTracker.track("alerte");
			if (notificationEnabled != null && notificationEnabled.booleanValue())
				ReportingTracker.track("notification");
			
			// The spinner stays until SearchSaveCallback hides it. The update keeps
			// criteria.getId(), so the stored search is edited in place.
			waitAnim.setVisibility(View.VISIBLE);
			searchManager.edit(searchUpdate, new SearchSaveCallback(this, searchUpdate));
		}
	}

	@Override
	public void onButtonClicked(int button) {
		// Button 2 is the trash button shown in onCreate; other buttons are ignored.
		if (2 == button) {
			new DialogBuilder(this).setTitle(R.string.alert_title_question)
					.setMessage(R.string.alert_delete_search)
					.setYesButton(android.R.string.yes, new DeleteSearchListener(this))
					.setNoButton(android.R.string.no, null).show();
		}
	}

	/**
	 * Reads keywords, location and title from the widgets and stores them back into the fields.
	 * Contract, level and function come from the fields. Id, domain and the four remaining flags
	 * are copied unchanged from the original criteria.
	 */
	private SavedSearch buildCriteria() {
		keywords = keywordsEdit.getText().toString();
		// Null unless a suggestion was picked after the last text change, because any edit clears
		// the selection.
		selectedLocation = locationEdit.getSelectedLocation();
		searchTitle = searchTitleEdit.getText().toString();

		List<ContractType> contractList = null;
		// With nothing chosen the list stays null rather than empty.
		if (selectedContract != null) {
			contractList = new ArrayList<ContractType>();
			contractList.add(selectedContract);
		}

		List<EducationLevel> schoolLevelList = null;
		if (selectedSchoolLevel != null) {
			schoolLevelList = new ArrayList<EducationLevel>();
			schoolLevelList.add(selectedSchoolLevel);
		}

		return new SavedSearch(criteria.getId(), searchTitle, mailEnabled, notificationEnabled, keywords,
				selectedLocation, selectedFunction, criteria.getDomainId(), contractList, schoolLevelList,
				criteria.getAccessible(), criteria.getMobileAbroad(), criteria.getYoungGraduate(),
				criteria.getSustainableDev(), null);
	}
}
