/*
 * Connects a Unity game to Google Play games services, in-app purchases and device location. The
 * public on* methods are the outward API, and most of them post a message to mHandler from a
 * short-lived thread; handleMessage then builds the PluginInterface, shows the player dialog, logs
 * out or answers a quick login. Sign-in state lives in mHelper, a GameHelper that is built lazily
 * and torn down and rebuilt by sign-in and logout; every leaderboard and achievement call checks
 * it first. A geocoding pass started in onStart fills the shared mCountryCode, which is later sent
 * back to Unity. onActivityResult routes results from GooglePlusActivity, the games screens and
 * the purchase plugin.
 */
package com.dalvitra.dragontactics.prod;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.dalvitra.dragontactics.prod.googleplus.GooglePlusActivity;
import com.dalvitra.dragontactics.prod.googleplus.utils.GameHelper;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class PluginActivity extends UnityPlayerActivity implements GameHelper.GameHelperListener  {

    /**
     * Default client mask passed to GameHelper through mRequestedClients.
     */
    public static final int CLIENT_GAMES = 7;
    public static final boolean DEBUG = false;
	/**
	 * Result codes compared in onActivityResult; the ERROR code from request 1 is reported to
	 * Unity as a cancelled login.
	 */
	public static final int GOOGLE_PLAY_PURCHASE_STATE_ERROR = 0x1001;
	public static final int GOOGLE_PLAY_PURCHASE_STATE_SUCCESS = 0x1002;
    
    public PluginActivity() {
		super();
	}
    
    /**
     * Read only when getGameHelper builds a new helper, so changing it later affects only helpers
     * created afterwards.
     */
    protected int mRequestedClients = CLIENT_GAMES;
    
    // Private members
    private PluginInterface mPlugin;
    final int RC_RESOLVE = 5000;
    /**
     * Stays null until sign-in, logout or a quick GameHelper request creates it; many methods
     * check for null before using it.
     */
    protected GameHelper mHelper = null;
    private String mAppId = null;
    
    // handler for messages
    private static final int HANDLER_START_GOOGLE_PLUS = 12289;
    private static final int HANDLER_SHOW_GOOGLE_PLAYER_INFO = 12290;
    private static final int HANDLER_START_GOOGLE_PLUS_PURCHASE = 12291;
    private static final int HANDLER_LOGOUT_GOOGLE_PLUS = 12292;
    private static final int HANDLER_LOGOUT_GOOGLE_PLUS_WITHOUT_CONFIRMATION = 12293;
    private static final int HANDLER_QUICK_LOGIN = 12294;
    

    private static final int MESSAGE_PLUGIN_INIT = 0x00020001;
    private static final int MESSAGE_UPDATE_XP_LEADER_BOARD = 0x00020002;
    
    /**
     * Request codes for the leaderboard and achievement screens; onActivityResult uses them to
     * catch RESULT_RECONNECT_REQUIRED and to keep these results away from the purchase plugin.
     */
    private static final int REQUEST_LEADERBOARD = 0x9000;
    private static final int REQUEST_ACHIEVMENTS = 0x9001;
    // Achievements outbox
    private GooglePlusActivity.AccomplishmentsOutbox mOutbox = new GooglePlusActivity.AccomplishmentsOutbox();
    
    /**
     * Creates the helper only on first call and reuses it after that. doSignGooglePlus and
     * doGooglePlusLogout clear mHelper first when they want a fresh one.
     */
    public GameHelper getGameHelper() {
        if (mHelper == null) {
        	mHelper = new GameHelper(this, mRequestedClients);
	       	mHelper.enableDebugLog(mDebugLog);
	       	mHelper.mToReturnValue = false;
        }
        return mHelper;
    }
    
	/**
	 * Carries the SKU and public key from onBuyDragonGemsOfferButtonClicked to the handler in a
	 * single Message.obj.
	 */
	private class PURCHASE_DATA {
		public String mKey;
		public String mItem;		
	}
   

    /**
     * Built with the Looper of the thread that constructs the activity, which for an activity is
     * the main thread. Dialogs, GameHelper setup and PluginInterface creation therefore run there
     * and not on the caller's thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
		
		// Returning false lets the Handler's own handleMessage run too; for a plain Handler that
		// does nothing.
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_START_GOOGLE_PLUS:
				if (msg.obj != null) {
					String key = (String) msg.obj;
					
					if (mPlugin == null) {				
						mPlugin = new PluginInterface(PluginActivity.this, key);
					}
				}
				break;
			case HANDLER_SHOW_GOOGLE_PLAYER_INFO:
				if(mHelper != null && mHelper.isSignedIn()) {
					showGooglePlayerInfo();			
				} else {
					doSignGooglePlus();
					showGoogleLogin();
				}					
				break;
			case HANDLER_START_GOOGLE_PLUS_PURCHASE:
				// If mPlugin already exists when this runs, the purchase starts on it at once.
				if (msg.obj != null) {
					PURCHASE_DATA data = (PURCHASE_DATA) msg.obj;					
					
					// On first creation the SKU goes into a Callback, so the purchase waits on
					// PluginInterface instead of starting here.
					if (mPlugin == null) {
						Callback cBack = new Callback();
						cBack.mItem = data.mItem;
						mPlugin = new PluginInterface(PluginActivity.this, data.mKey, cBack);
					} else {
						// Clears any callback set at construction, so this purchase starts only
						// through the direct call below.
						mPlugin.setCallback(null);
						mPlugin.onBuyDragonGemsOffer(data.mItem);
					}
				}
				break;
			case HANDLER_LOGOUT_GOOGLE_PLUS:
				doConfirmGooglePlusLogout();				
				break;
			case HANDLER_LOGOUT_GOOGLE_PLUS_WITHOUT_CONFIRMATION:
				doGooglePlusLogout();
				break;
			case HANDLER_QUICK_LOGIN:
				doQuickLogin();
				break;
			default:
				break;
			}
			
			return false;
		}
		
	});

    /**
     * Holds a pending SKU for a PluginInterface built by the handler. doPurchase uses the shared
     * mPlugin field and does nothing when mItem is null.
     */
    public class Callback {
        public String mItem;
        
        public void doPurchase() {
        	
            if (mItem != null) {
            	mPlugin.onBuyDragonGemsOffer(mItem);
            }
        }
    }
    
    protected boolean mDebugLog = false;

    static final String TAG = "Pangea-Mobile";
	
    /**
     * Static reference to the latest created activity, set in onCreate.
     */
    public static Context mContext = null;
    /**
     * Volatile because the geocoding thread writes it and the handler thread and onActivityResult
     * read it. It falls back to "UNKNOWN" when no country is found.
     */
    public static volatile String mCountryCode = "UNKNOWN";

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		mContext = this;        
	}
	
	
	@Override
	protected void onStart() {	    
		super.onStart();        
        // On the first start mHelper is still null, so the helper gets lifecycle calls only after
        // sign-in or logout has created one.
        if (mHelper != null) {
        	mHelper.onStart(this);
        }        
        // look up the country code when GPS is enabled
        openGPSSettings(); 
	}

    private void openGPSSettings() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Runs only with the GPS provider enabled, on its own thread as geocoding blocks. Otherwise
        // mCountryCode keeps its previous value, which starts as "UNKNOWN".
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            new Thread() {
                public void run() {
                    doWork();
                }
            }.start();
        }
    }
 
    /**
     * Runs on a background thread. It takes the best enabled provider for fine, low-power, no-cost
     * fixes and uses only its last known location; it never requests a new fix. If no location is
     * cached, the country code stays as it was.
     */
    private void doWork() {
    	LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        if (locationManager != null) {
            String provider = locationManager.getBestProvider(criteria, true);
            Location location = null;
            if (provider != null) {
                location = locationManager.getLastKnownLocation(provider);
            }
            Geocoder gc = new Geocoder(this);
 
            if (location != null && gc != null) {
                try {
                    // Asks for at most one address; an IOException from the geocoder is printed
                    // and leaves mCountryCode unchanged.
                    List<Address> addresses = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && addresses.size() > 0) {
                    	mCountryCode = addresses.get(0).getCountryCode();                       
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // getCountryCode can return null for an address, so the "UNKNOWN" fallback is restored
            // here.
            if (mCountryCode == null) {
            	mCountryCode = "UNKNOWN";
            }
        }
    }

	@Override
	protected void onStop() {
		super.onStop();
		if (mHelper != null) mHelper.onStop();
	}    
    
    /**
     * Assumes mHelper is set; callers in this class call it only after isSignedIn has returned
     * true.
     */
    protected GoogleApiClient getApiClient() {
        return mHelper.getApiClient();
    }
    
  private boolean isSignedIn() {
	  return (mHelper != null ? mHelper.isSignedIn() : false);
  }
    

    public void onUpdateXpLeaderBoard(int xp) {
    	Log.i(TAG, " updating leaderboard ----==============   xp " + xp);
        // The leaderboard id is a string resource found by name at runtime, so renaming that
        // resource breaks the lookup.
        int id = getResources().getIdentifier("leaderboard_xp_leaders", "string", getPackageName());
        if (isSignedIn()) Games.Leaderboards.submitScore(getApiClient(), getString(id), xp);
    }
    
    
    public void onUpdateAchievements(String achievements) {
    	
    	// The pattern escapes the pipes because a bare | is regex alternation;
    	// "first_win||ten_wins" splits into two resource names.
    	String[] achievs = achievements.split("\\|\\|");
    	
    	if (achievs == null || achievs.length <= 0) return;
    	
    	for (int i = 0; i < achievs.length; i++) {
            int id = getResources().getIdentifier(achievs[i], "string", getPackageName());
            
            // getIdentifier returns 0 for unknown names, so names with no string resource are
            // skipped, as is every name while the player is not signed in.
            if (id > 0 && isSignedIn()) Games.Achievements.unlockImmediate(getApiClient(), getString(id));
    	}
    }
    
    /**
     * Opens the system share chooser with a fixed plain-text message.
     */
    public void onShareGameWithFriend() {
		Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String shareString = "Hey check out dragon tactics at: https://play.google.com/store/apps/details?id=com.dalvitra.dragontactics.prod";
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareString); 
        sendIntent.setType("text/plain");
        startActivity(sendIntent);		
	}

    /**
     * Posting from a new thread hands the work to mHandler, so the dialog or sign-in runs on the
     * handler's thread whatever thread called this.
     */
    public void onLaunchPlayerPopup() {
    	Log.i(TAG, " PluginActivity.java ---------  onLaunchPlayerPopup");
    	final Message msg = new Message();
    	
    	Thread bThread = new Thread() {
	    	public void run() {
	    		msg.what = HANDLER_SHOW_GOOGLE_PLAYER_INFO;
	    		mHandler.sendMessage(msg);
	    	}
	    };
	    bThread.start();
    }
    
    /**
     * Starts the GooglePlusActivity flow with the stored mAppId, but only when Play Services
     * reports SUCCESS.
     */
    private void showGoogleLogin() {
    	int playgoogleCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        
        if (playgoogleCode == ConnectionResult.SUCCESS) { 
        	onStartGooglePlus(mAppId);
        }
    }
    
    /**
     * The layout and button ids are looked up by resource name. The leaderboard and achievement
     * buttons dismiss the dialog after they launch their screen.
     */
    private void showGooglePlayerInfo() {
        final Dialog dialog = new Dialog(this);
        final int layout = getResources().getIdentifier("google_player_info", "layout", getPackageName());
        dialog.setContentView(layout);
        dialog.setTitle("See your progress:");
 
         // set up the dialog buttons
         int id = getResources().getIdentifier("show_leaderboards_btn", "id", getPackageName());
         Button leaderBtn = dialog.findViewById(id);
         leaderBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				onLaunchLeaderBoard();
				dialog.dismiss();
			}
		});
         
         id = getResources().getIdentifier("show_achievements_btn", "id", getPackageName());
         Button achievementBtn = dialog.findViewById(id);
         achievementBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				onLaunchAchievements();
				dialog.dismiss();
			}
		});
         
         id = getResources().getIdentifier("dismissOK", "id", getPackageName());
         Button dialogButton = dialog.findViewById(id);
         dialogButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
         
         dialog.show();
    }

    /**
     * Always throws away any existing helper and builds, sets up and starts a new one, so every
     * call restarts the connection. It also creates the plugin if an app id was stored by
     * onStartGooglePlus.
     */
    private void doSignGooglePlus() {
    	
    	int playgoogleCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        
        if (playgoogleCode == ConnectionResult.SUCCESS) {
        	
    		if (mHelper != null) {
    			mHelper.onStop();
    			mHelper = null;
    		}
    	       
            if (mHelper == null) {
            	getGameHelper();
            }

            mHelper.setup(this);
            mHelper.onStart(this);
            
            if (mPlugin == null) {
            	if (mAppId != null) mPlugin = new PluginInterface(this, mAppId);
            }
        }
    	
    }    
    
    /**
     * The YES button logs out through doGooglePlusLogout; NO only closes the dialog.
     */
    private void doConfirmGooglePlusLogout() {
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(PluginActivity.this);
		// Setting Dialog Title
		alertDialog.setTitle("Confirm G+ Logout");
	 
		// Setting Dialog Message
		alertDialog.setMessage("Are you sure you want to log out Google service?");
 
		// on pressing YES button
		alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				doGooglePlusLogout();
			}
		});
 
		// on pressing NO button
		alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			   dialog.dismiss();
			}
		});
 
		// Showing Alert Message
		alertDialog.show();    	
    }

	/**
	 * Does nothing when Play Services is not available.
	 */
	public void doGooglePlusLogout() {
		
		int playgoogleCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());        
        if (playgoogleCode == ConnectionResult.SUCCESS) {
        	// Three cases. With no helper, build one and mark logout. If signed in, sign out
        	// directly. Otherwise stop and discard the helper and rebuild it as in the first case.
        	if (mHelper == null) {
        		signOut();
        	} else if (mHelper.isSignedIn()) {
        		mHelper.signOut();
        	} else {
        		mHelper.onStop();
        		mHelper = null;
        		signOut();
        	}
        }
        
	}
	
	/**
	 * Reuses the helper if one exists. An IllegalStateException from setup, start or reconnect is
	 * printed, and setLogout(true) still runs afterward.
	 */
	private void signOut() {
		mHelper = getGameHelper();        	
		try {
			mHelper.setup(this);
			mHelper.onStart(this);	
			mHelper.reconnectClient();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		mHelper.setLogout(true);
	}
	
	/**
	 * If the games intent throws SecurityException, the helper is disconnected and rebuilt, and
	 * the screen opens only if isSignedIn is true right after the rebuild. When not signed in, a
	 * sign-in is tried first.
	 */
	public void onLaunchAchievements() {
		Log.i(TAG, " PluginActivity.java -=------------------  onLaunchAchievements ");
       if (isSignedIn()) {
    	   Log.i(TAG, " PluginActivity.java -=------------------  onLaunchAchievements signed in!");
         try {
        	 startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()),REQUEST_ACHIEVMENTS);
          } catch (SecurityException e) {
            mHelper.disconnect();
            doSignGooglePlus();
            if(isSignedIn()) {
            	startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()),REQUEST_ACHIEVMENTS);
            }
          }
        }else {
        		    doSignGooglePlus();
                    if(isSignedIn()) {
                    	startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()),REQUEST_ACHIEVMENTS);
                    }
        	}
     }

	    /**
	     * Follows the same sign-in and retry path as onLaunchAchievements, but for the XP
	     * leaderboard resource.
	     */
	    public void onLaunchLeaderBoard() {
	        int id = getResources().getIdentifier("leaderboard_xp_leaders", "string", getPackageName());
	        if(isSignedIn()) {
	          try {
	        	  startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), getString(id)),REQUEST_LEADERBOARD);
	          } catch (SecurityException e) {
	              mHelper.disconnect();
	              doSignGooglePlus();
	              if (isSignedIn()) startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), getString(id)),REQUEST_LEADERBOARD);
	          }
	        }else {
	        	doSignGooglePlus();
	            if(isSignedIn()) {
	            	startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), getString(id)),REQUEST_LEADERBOARD);
	            }
	       }
	    }
	    
	    /**
	     * Routes through the handler so the confirmation dialog is built on the handler's thread.
	     */
	    public void onLogoutGooglePlus() {
	    	final Message msg = new Message();
	    	
	    	Thread bThread = new Thread() {
		    	public void run() {
		    		msg.what = HANDLER_LOGOUT_GOOGLE_PLUS;
		    		mHandler.sendMessage(msg);
		    	}
		    };
		    bThread.start();
	    }
	    
	   public void onLogoutGooglePlusWithoutConfirmation() {
		    final Message msg = new Message();
	    	
	    	Thread bThread = new Thread() {
		    	public void run() {
		    		msg.what = HANDLER_LOGOUT_GOOGLE_PLUS_WITHOUT_CONFIRMATION;
		    		mHandler.sendMessage(msg);
		    	}
		    };
		    bThread.start();
	   }

	/**
	 * Sends the country code to Unity through the handler. If geocoding has not finished, the
	 * reply carries the current value, which starts as "UNKNOWN".
	 */
	public void onQuickLogin() {
		final Message msg = new Message();
    	
    	Thread bThread = new Thread() {
	    	public void run() {
	    		msg.what = HANDLER_QUICK_LOGIN;
	    		mHandler.sendMessage(msg);
	    	}
	    };
	    bThread.start();
	}
	
	/**
	 * A null code is replaced with "UNKNOWN" and stored before sending, so Unity always gets a
	 * non-null string.
	 */
	private void doQuickLogin() {
		if (mCountryCode != null) UnityPlayer.UnitySendMessage("Main Camera", "AndroidQuickLogin", mCountryCode);
		else {
			mCountryCode = "UNKNOWN";
			UnityPlayer.UnitySendMessage("Main Camera", "AndroidQuickLogin", mCountryCode);
		}
	}

	public void onStartGooglePlus(final String AppId) {		
		// Stored at once so doSignGooglePlus and showGoogleLogin can reuse it; the plugin itself
		// is created later on the handler.
		mAppId = AppId;
    	
    	final Message msg = new Message();
    	
    	Thread bThread = new Thread() {
	    	public void run() {
	    		msg.what = HANDLER_START_GOOGLE_PLUS;
	    		msg.obj = AppId;
	    		mHandler.sendMessage(msg);
	    	}
	    };
	    bThread.start();
	    
	    
	    // Request code 1 is the value onActivityResult checks for this activity's result.
	    Intent intent = new Intent(PluginActivity.this, GooglePlusActivity.class);
		startActivityForResult(intent, 1);
	}	
	

	
	/**
	 * If the plugin exists, the purchase starts at once on the caller's thread. Otherwise the
	 * handler builds the plugin with the given key and buys through a Callback. The key is used
	 * only on that creation path.
	 */
	public void onBuyDragonGemsOfferButtonClicked(final String sku, final String base64EncodedPublicKey) {
		Log.i(TAG, "Buy dragon gems ===================");
		Log.d(TAG, "Launching purchase flow for dragon gems.");
		
		if (mPlugin != null) {
			mPlugin.setCallback(null);
			mPlugin.onBuyDragonGemsOffer(sku);
		}
		else {
			Log.d(TAG, "Launching purchase flow for dragon gems. Google plus!");
	    	
	    	final Message msg = new Message();
	    	
	    	Thread bThread = new Thread() {
		    	public void run() {
		    		PURCHASE_DATA data = new PURCHASE_DATA();
		    		data.mItem = sku;
		    		data.mKey = base64EncodedPublicKey;
		    		
		    		msg.what = HANDLER_START_GOOGLE_PLUS_PURCHASE;
		    		msg.obj = data;
		    		mHandler.sendMessage(msg);
		    	}
		    };
		    bThread.start();	
		}	
	}

	    // Handle google plus activity result
  	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
  		
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
  		
        // A cancelled login from GooglePlusActivity sends Unity the current country code first,
        // then the "cancelled" login result.
        if (requestCode == 1 && resultCode == GOOGLE_PLAY_PURCHASE_STATE_ERROR) {
        	UnityPlayer.UnitySendMessage("Main Camera", "AndroidCountryCodeCallback", mCountryCode);
        	UnityPlayer.UnitySendMessage("Main Camera", "GoogleLoginResult", "cancelled");
        }
        else if (requestCode == 9001) {
        	// sign-in results are ignored here
        	return;
        }
        else {
        	// RESULT_RECONNECT_REQUIRED from either games screen drops the helper and asks Unity
        	// to reset its login state, so the next games call signs in again.
        	if (requestCode == REQUEST_ACHIEVMENTS && resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
        		if (mHelper != null) {
        			mHelper.disconnect();
        			mHelper = null;
        		} 
        		Log.i(TAG, " onActivityResult ========== requestCode ==>>>> " + requestCode);
        		UnityPlayer.UnitySendMessage("Part_5", "ResetGoogleLogin", "");
        	}
        	else if(requestCode == REQUEST_LEADERBOARD && resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
        		if (mHelper != null) {
        			mHelper.disconnect();
        			mHelper = null;
        		}
        		Log.i(TAG, " onActivityResult ========== requestCode ==>>>> " + requestCode);
        		UnityPlayer.UnitySendMessage("Part_5", "ResetGoogleLogin", "");
        	}
            else if ((requestCode != REQUEST_LEADERBOARD) && (resultCode != GOOGLE_PLAY_PURCHASE_STATE_ERROR) 
            		&& (requestCode != REQUEST_ACHIEVMENTS))  
        	{
            	if (mPlugin != null) {
                	// The superclass handles the result only when the plugin reports it did not
                	// handle it.
                	if(!mPlugin.handleActivityResult(requestCode, resultCode, data)) {
                		super.onActivityResult(requestCode, resultCode, data);
                    }
                    else {
                        Log.d(TAG, "onActivityResult handled by IABUtil.");
                    }
            		
            	}
            }
        }
    }	
  	
  	/**
  	 * Ends the process with System.exit(0) after releasing the plugin and stopping the helper, so
  	 * no code after a call to this method runs.
  	 */
  	public void cleanResources() {
		Log.d(TAG, "Cleanhelper.");
		if (mPlugin != null) {
			mPlugin.destroy();
		}
		
        if (mHelper != null) mHelper.onStop();
        System.gc();
        System.runFinalization();
        System.exit(0);
    }
  	
  	/**
  	 * Releases neither mPlugin nor mHelper; that happens only in cleanResources.
  	 */
  	public void onDestroy() {
		Log.d(TAG, "Destroying helper.");
        super.onDestroy();
    }


	/**
	 * Required by GameHelperListener; sign-in results are handled elsewhere.
	 */
	@Override
	public void onSignInSucceeded() {
	}


	@Override
	public void onSignInFailed() {
	}

}
