/*
 * Main screen with a four-tab bar whose tabs map to fragments in one container, switched by hiding
 * and showing rather than replacing. onCreate restores the tab, the auto-connect flag and the
 * search id from saved state, or else reads them from the launch intent. There, a data URL
 * supplies the search id and is loaded in a hidden web view when it is http or https. A search id,
 * or else the auto-connect flag, leads to requireConnection. The back key returns to the first
 * tab, then from the extended to the plain search.
 */
package fr.welvatro.ofe;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ouestfrance.emploi.android.R;
import com.welvatro.android.commons.radiobuttonbar.OnButtonActionListener;
import com.welvatro.android.commons.radiobuttonbar.RadioButtonBar;
import com.norteren.android.api.notification.GCMIntentService;

import fr.welvatro.ofe.api.ApiClient;
import fr.welvatro.ofe.classifieds.ClassifiedListFragment;
import fr.welvatro.ofe.data.ConnectionState;
import fr.welvatro.ofe.data.SessionManager;
import fr.welvatro.ofe.generic.activities.OfeConnectionFragmentActivity;
import fr.welvatro.ofe.generic.dialog.DialogBuilder;
import fr.welvatro.ofe.navigation.AppRater;
import fr.welvatro.ofe.offres.OffresFragment;
import fr.welvatro.ofe.plus.ActivityPlus;
import fr.welvatro.ofe.preferences.PreferencesActivity;
import fr.welvatro.ofe.recherche.SearchExtendedFragment;
import fr.welvatro.ofe.recherche.SearchFragment;
import org.apache.commons.lang3.StringUtils;

/**
 * Activité principale
 */
public class ActivityOuestFranceEmploi extends OfeConnectionFragmentActivity
    implements OnButtonActionListener
{
  /**
   * Opens the main screen with auto-connect off.
   */
  public static void startSearch(Context context)
  {
    start( context, false );
  }
  
  /**
   * The flag is read back in onCreate as autoConnect; CLEAR_TOP closes any activities stacked
   * above an existing instance in the task.
   */
  public static void start(Context context, boolean autoConnect)
  {
    Intent intent = new Intent( context, ActivityOuestFranceEmploi.class );
    intent.putExtra( "auto_connect", autoConnect );
    intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
    context.startActivity( intent );
  }

  /**
   * The exit extra makes onResume finish the activity at once, so this screen and everything
   * CLEAR_TOP put above it go away.
   */
  public static void startAndExit(Context context)
  {
    Intent intent = new Intent( context, ActivityOuestFranceEmploi.class );
    intent.putExtra( "exit", true );
    intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
    context.startActivity( intent );
  }

  /**
   * The search id is the end of the "u" query parameter, after its last '='.
   */
  private static String extractSearchId( String dataUrl )
  {
    if( dataUrl == null )
      return null;
    String target = Uri.parse( dataUrl ).getQueryParameter( "u" );
    // For example, a u value of "list?id=42" gives "42"; a value without '=' comes back whole,
    // because lastIndexOf returns -1 and the substring starts at 0.
    return target.substring( target.lastIndexOf( "=" ) + 1 );
  }

  private static boolean isWebUrl( String url )
  {
    String scheme = Uri.parse( url ).getScheme();
    // Case is ignored; a relative URL has no scheme and gives false, like any other scheme.
    return "http".equalsIgnoreCase( scheme ) || "https".equalsIgnoreCase( scheme );
  }

  SessionManager session;
	/**
	 * Used here only to load an incoming http or https data URL, with JavaScript on.
	 */
	private WebView dummyWebView;
	RadioButtonBar tabBar;
	/**
	 * Index of the checked tab, 0 to 3; kept in the saved state and read by the back key and the
	 * options menu.
	 */
	private int currentTab = 0;
  /**
   * Tag of the visible fragment; null until the first showTab, so the first switch always runs its
   * transactions.
   */
  private String currentTag;
  /**
   * Chooses between the two fragments of tab 0; set by showSearchTab and read by showTab.
   */
  private boolean externalSearch = false;
  boolean autoConnect = false;
  /**
   * Kept in the saved state, so a recreated activity makes the connection request for the same
   * search again.
   */
  String savedSearchId = null;
  
  /** Called when the activity is first created. */
  @Override
  public void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    ApiClient.getInstance().setContext( this );
		setContentView( R.layout.main );

		dummyWebView = (WebView) findViewById( R.id.dummy_webview );
		dummyWebView.getSettings().setJavaScriptEnabled( true );
		dummyWebView.setWebViewClient( new WebViewClient() );

    session = SessionManager.getInstance();
    
    tabBar = (RadioButtonBar)findViewById(R.id.homebar);
    tabBar.setOnButtonActionListener(this);
    
    // Saved state wins over the intent, so a recreated screen keeps its tab and does not reload
    // the data URL.
    if ( savedInstanceState != null )
    {
      savedSearchId = savedInstanceState.getString( "saved_search_id" );
      autoConnect = savedInstanceState.getBoolean( "auto_connect" );
      currentTab = savedInstanceState.getInt( "currentTabIndex", 0 );
    }
    else
    {
      String dataUrl = getIntent().getDataString();
      if( dataUrl != null )
      {
        savedSearchId = extractSearchId( dataUrl );
        // Only web links are loaded, but the search id is taken whatever the scheme.
        if( isWebUrl( dataUrl ) )
          dummyWebView.loadUrl( dataUrl );
      }
      autoConnect = getIntent().getBooleanExtra( "auto_connect", false );
      currentTab = getIntent().getIntExtra( "currentTabIndex", 0 );
    }
    tabBar.checkButton(currentTab);

    // Integer.valueOf throws on an id that is not a number; the catch logs the intent's URL and
    // creation goes on without a connection request.
    try
    {
      // A search id takes precedence over autoConnect, so at most one connection request is made.
      if ( !StringUtils.isEmpty(savedSearchId) )
      {
        int searchId = Integer.valueOf( savedSearchId);
        requireConnection( new TabSwitchRunnable( this, searchId ), new ActivityUpdateRunnable( this ) );
      } 
      else if( autoConnect != false )
      {
        // The same runnable is passed for both arguments, so both outcomes lead to the same
        // reload.
        ActivityReloadRunnable reload = new ActivityReloadRunnable( this );
        requireConnection(reload, reload);
      }
    }
    catch(Exception e)
    {
      Log.e( "ActivityOuestFranceEmploi", "Could not extract the searchId from the received URL : "+getIntent().getDataString());
    }
    AppRater.showRateDialog(this);

    GCMIntentService.registrarIfNeeded( this );
    String gcmRegId = PreferenceManager.getDefaultSharedPreferences( getApplicationContext() ).getString(
        "gcmRegID", "" );
    // The token is sent only when a registration id is stored and the session is a connected user.
    if( !StringUtils.isEmpty( gcmRegId ) && ConnectionState.CONNECTED_USER == session.getState() )
      ApiClient.getInstance().registerDeviceToken( new GcmRegistrationCallback( this ) );
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Only an intent from startAndExit carries this extra.
    if( getIntent().getBooleanExtra( "exit", false ) )
      finish();
  };

  @Override
  protected void onSaveInstanceState( Bundle outState )
  {
    super.onSaveInstanceState( outState );    
    // Keys must match those read in onCreate; renaming one here loses that value on recreation.
    outState.putBoolean( "auto_connect", autoConnect );
    outState.putString("saved_search_id", savedSearchId);
    outState.putInt( "currentTabIndex", currentTab );
  }
  
  @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	  boolean consumed = false;

	  // From tabs 1 to 3, back goes to tab 0. On tab 0 it swaps the extended search for the plain
	  // one. Only when neither applies does the default back handling run.
	  if (KeyEvent.KEYCODE_BACK == keyCode)
	  {
	    if (currentTab != 0)
      {
	      goToTab(0);
	      // goToTab posts the switch, so the key is reported as consumed before the tab actually
	      // changes.
	      consumed = true;
      }
	    else
	      consumed = showSearchTab( false );
	  }
	  return consumed || super.onKeyDown( keyCode, event );
	}
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate( R.menu.menu_home, menu );
    return true;
  }
  
  @Override
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    // Disconnect is offered only on the first tab and only to a connected user; the other two
    // items are always visible.
    boolean logout = (currentTab == 0 && ConnectionState.CONNECTED_USER == session.getState());
    menu.findItem( R.id.menu_disconnect ).setVisible( logout );
    menu.findItem( R.id.menu_plus).setVisible( true );
    menu.findItem( R.id.menu_settings).setVisible( true );
    return true;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean consumed = true;
    switch ( item.getItemId())
    {
      case R.id.menu_plus:
      {
        ActivityPlus.launch( this );
        break;
      }
      case R.id.menu_settings:
      {
        PreferencesActivity.launch(this);
        break;
      }
      case R.id.menu_disconnect:
      {
        // One listener is given to both dialog buttons.
        DisconnectClickListener clickListener = new DisconnectClickListener( this );
        DialogBuilder dialog = new DialogBuilder(this);
        dialog.setTitle( R.string.popup_disconnect_title )
          .setMessage( R.string.popup_disconnect_message )
          .setNoButton( R.string.dialog_no, clickListener )
          .setYesButton( R.string.dialog_yes, clickListener )
          .show();
        break;
      }
      default:
      {
        consumed = super.onOptionsItemSelected( item );
        break;
      }
    }
    return consumed;
  }
  
  /* (non-Javadoc)
   * @see com.welvatro.android.commons.radiobuttonbar.OnButtonActionListener#onButtonAction(int)
   */
  @Override
  public final void onButtonAction(int tab)
  {
    // Taps on the tab bar never animate the switch.
    showTab(tab, false);
  }
  
  /**
   * Rafraichit la liste courante
   */
  void refresh()
  {
    // Calling onHiddenChanged(false) directly makes the visible fragment run its reshow code
    // without a transaction; hidden or missing fragments are left alone.
    Fragment fragment = getSupportFragmentManager().findFragmentByTag( currentTag );
    if( fragment != null && !fragment.isHidden() )
      fragment.onHiddenChanged( false );
  }

  /**
   * Recharge le contenu de l'activité principale
   */
  void reload()
  {
    // Relaunches itself through start with auto-connect off.
    start( this, false );
  }

  public void goToTab( int index )
  {
    // Posted to the tab bar's message queue, so the switch runs after the current event returns
    // rather than inside it.
    tabBar.post( new TabRefreshRunnable( this, index ) );
  }

  public final boolean showSearchTab( boolean extSearch )
  {
    this.externalSearch = extSearch;
    // Switches only while tab 0 shows the other search fragment. With Recherche visible,
    // showSearchTab(true) swaps in Recherche_ext and returns true, while showSearchTab(false)
    // returns false and changes nothing on screen. The flag is stored either way, so the next
    // visit to tab 0 uses it.
    if(currentTab == 0
        && ( ( extSearch && "Recherche".equals( currentTag ) ) || ( !extSearch && "Recherche_ext".equals( currentTag ) ) ) ) 
      return showTab( 0, true );
    return false;
  }

  private boolean showTab(int tab, boolean animate)
  {
    // True once a fragment is added or shown; it gates the currentTab update, so asking for the
    // tag already on screen returns false.
    boolean replace = false;

    String tag;
    switch (tab)
    {
      case 0:
      {
        if (externalSearch)
        {
          tag = "Recherche_ext";
          break;
        }
        tag = "Recherche";
        break;
      }
      case 1:
      {
        tag = "Offres";
        break;
      }
      case 2:
      {
        tag = "Favoris";
        break;
      }
      case 3:
      {
        tag = "Candidatures";
        break;
      }
      default:
      {
        tag = null;
      }
    }
    
    if (!tag.equals(currentTag))
    {
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction currentTransaction = fragmentManager.beginTransaction();

      // hide the other fragments
      Fragment currentHidden;
      // Every tagged fragment other than the target is looked up and hidden; fragments never
      // created are skipped.
      if (!"Recherche".equals(tag))
      {
        currentHidden = fragmentManager.findFragmentByTag("Recherche");
        if (currentHidden != null)
        {
          currentTransaction.hide(currentHidden);
        }
      }
      if (!"Recherche_ext".equals(tag))
      {
        currentHidden = fragmentManager.findFragmentByTag("Recherche_ext");
        if (currentHidden != null)
        {
          currentTransaction.hide(currentHidden);
        }
      }
      if (!"Offres".equals(tag))
      {
        currentHidden = fragmentManager.findFragmentByTag("Offres");
        if (currentHidden != null)
        {
          currentTransaction.hide(currentHidden);
        }
      }
      if (!"Favoris".equals(tag))
      {
        currentHidden = fragmentManager.findFragmentByTag("Favoris");
        if (currentHidden != null)
        {
          currentTransaction.hide(currentHidden);
        }
      }
      if (!"Candidatures".equals(tag))
      {
        currentHidden = fragmentManager.findFragmentByTag("Candidatures");
        if (currentHidden != null)
        {
          currentTransaction.hide(currentHidden);
        }
      }
      // The hides are committed in their own transaction before the target is shown or added, so
      // the open transition set below applies only to the second transaction.
      currentTransaction.commit();
      currentTransaction = fragmentManager.beginTransaction();
      Fragment fragment = fragmentManager.findFragmentByTag(tag);
      // Each fragment is created once and then only hidden, so it keeps its state across tab
      // switches; Favoris and Candidatures share a class and differ only by the argument 1 or 2.
      if (null == fragment)
      {
        if (tag.equals("Recherche"))
        {
          fragment = new SearchFragment();
        }
        else if (tag.equals("Recherche_ext"))
        {
          fragment = new SearchExtendedFragment();
        }
        else if (tag.equals("Offres"))
        {
          fragment = new OffresFragment();
        }
        else if (tag.equals("Favoris"))
        {
          fragment = ClassifiedListFragment.newInstance(1);
        }
        else if (tag.equals("Candidatures"))
        {
          fragment = ClassifiedListFragment.newInstance(2);
        }
        if (null == fragment)
        {
          return false;
        }
        // Added with its tag, so later findFragmentByTag calls find it instead of creating a
        // second copy.
        currentTransaction.add(R.id.fragment_container, fragment, tag);
        replace = true;
      }
      else
      {
        currentTransaction.show(fragment);
        replace = true;
      }
      if (animate)
      {
        currentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
      }
      currentTransaction.commit();
      currentTag = tag;
    }
    if (replace)
    {
      currentTab = tab;
      // hide keyboard
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      // Hides the soft keyboard, whichever view had it, using the window's token.
      imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
    return replace;
  }
}
