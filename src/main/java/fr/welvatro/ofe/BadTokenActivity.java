/*
 * Screen that shows a fatal error dialog with a message passed in the intent. close returns to the
 * main screen's search through startSearch and finishes this one. start uses SINGLE_TOP, so
 * starting it again while it is on top does not stack a second copy. The dialog is built in
 * onResume, so it appears again each time the screen comes back to the front.
 */
package fr.welvatro.ofe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.generic.activities.OfeActivity;
import fr.welvatro.ofe.generic.dialog.DialogBuilder;

public class BadTokenActivity extends OfeActivity
{
  String message;
  
  public static void start(Context context, String message)
  {
    Intent intent = new Intent( context, BadTokenActivity.class );
    intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
    intent.putExtra( "message", message );
    context.startActivity( intent );
  }
  
  /** Called when the activity is first created. */
  @Override
  public void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    Intent intent = getIntent();
    if( intent != null )
    {
      Bundle extras = intent.getExtras();
      // Read once at creation; a missing extra leaves message null.
      message = extras.getString( "message" );
    } 
    setContentView( R.layout.activity_bad_token );
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    DialogBuilder alertBuilder = new DialogBuilder(this);
    alertBuilder
      .setTitle( R.string.popup_fatal_error_title )
      .setMessageText( message )
      .setCancelListener( new BadTokenCancelListener( this ) )
      .setYesButtonText( "OK", new BadTokenClickListener( this ) );
    alertBuilder.show();
  }

  void close()
  {
    ActivityOuestFranceEmploi.startSearch( this );
    finish();
  }
}
