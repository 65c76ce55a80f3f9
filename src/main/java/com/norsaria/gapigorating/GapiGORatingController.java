/*
 * Decides, on background threads, whether to show a "like" dialog and a "store" dialog over an
 * Activity, using relaunch counters read from and written back to the GapiGOAccount notation. One
 * shared instance keeps the Activity last passed to displayRatingDialog and a Handler. Each check
 * runs on a new thread only while NetworkUtils reports a connection. It either resets or bumps its
 * counter, then posts the dialog display through the Handler. The activity field must be set by
 * displayRatingDialog before displayRatingLike or displayRatingStore run, since both read it.
 */
package com.norsaria.gapigorating;

import android.app.Activity;
import android.os.Handler;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapigorating.like.GapiGORatingLikeDialogFragment;
import com.norsaria.gapigorating.store.GapiGORatingStoreDialogFragment;
import com.norsaria.utils.NetworkUtils;

public class GapiGORatingController {
	
	public static final int TYPE_1 = 0;
	public static final int TYPE_2 = 1;
	
    private static GapiGORatingController instance = null;    
    
    private Activity activity;
    /**
     * Created with the instance, so it posts to the looper of the thread that first calls
     * getInstance; dialogs are shown through it rather than from the worker threads.
     */
    private Handler handler = new Handler();
    
    private static final int DEFAULT_TYPE = TYPE_1;
    /**
     * Only stored and returned here; the dialog checks below never read it.
     */
    private int typeMessage = DEFAULT_TYPE;
    
    private GapiGORatingController() {
    }
    
    /**
     * Synchronized so two threads making the first call cannot each build their own instance.
     */
    public static synchronized GapiGORatingController getInstance() {
        //Check if our instance is already available
        if (instance == null)
        {
            //if it is not, create it
            instance = new GapiGORatingController();
        }
        return instance;        //else return the existing instance
    }   

    public void displayRatingDialog(Activity currentActivity) {
        this.activity = currentActivity;
        displayRatingLike();
        displayRatingStore(false);
    }
    
    public void displayRatingLike() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(NetworkUtils.hasActiveInternetConnection(activity)) {
                    final int notationLike = GapiGOAccount.getInstance(activity).getNotation().getNotationLike();
                    int notationLikeNbRelaunch = GapiGOAccount.getInstance(activity).getNotation().getNotationLikeNbRelaunch();
                    
                    // With notationLike 3, successive calls move the counter 1 to 2, then 2 to 3,
                    // and the third call finds 3 >= 3 and shows the dialog. Values of 1 or less
                    // never show it; the counter then only climbs until it reaches notationLike.
                    if(notationLike > 1 && notationLikeNbRelaunch >= notationLike) {
                        // Reset before posting, so the count restarts even if the dialog is later
                        // skipped.
                        GapiGOAccount.getInstance(activity).getNotation().setNotationLikeNbRelaunch(1);
                        
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                GapiGORatingLikeDialogFragment dialogFragment = new GapiGORatingLikeDialogFragment();
                                dialogFragment.setCancelable(false);
                                
                                try {
                                    // The tag lookup stops a second copy from being added while
                                    // one is already attached.
                                    if(activity.getFragmentManager().findFragmentByTag("GapiGORatingLikeDialogFragment") == null) {
                                        dialogFragment.show(activity.getFragmentManager(), "GapiGORatingLikeDialogFragment");
                                    }
                                } catch(IllegalStateException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    else if(notationLikeNbRelaunch < notationLike) {
                        GapiGOAccount.getInstance(activity).getNotation().setNotationLikeNbRelaunch(notationLikeNbRelaunch+1);
                    }
                }
            }
        }).start();
    }
    
    public void displayRatingStore(final boolean forceDisplay) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(NetworkUtils.hasActiveInternetConnection(activity)) {
                    final int notationStore = GapiGOAccount.getInstance(activity).getNotation().getNotationStore();
                    int notationStoreNbRelaunch = GapiGOAccount.getInstance(activity).getNotation().getNotationStoreNbRelaunch();
                    int notationLike = GapiGOAccount.getInstance(activity).getNotation().getNotationLike();
                    
                    // Because && binds tighter than ||, forceDisplay alone shows the dialog
                    // whatever the counters hold, though still only with a connection. Otherwise
                    // the like setting must be exactly 1.
                    if(notationStore > 1 && notationStoreNbRelaunch >= notationStore && notationLike == 1 || forceDisplay) {
                        GapiGOAccount.getInstance(activity).getNotation().setNotationStoreNbRelaunch(1);
                        
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                GapiGORatingStoreDialogFragment dialogFragment = new GapiGORatingStoreDialogFragment();
                                dialogFragment.setCancelable(false);

                                // A forced display is flagged as following the like dialog.
                                if(forceDisplay) {
                                    dialogFragment.setAfterRatingLike(true);	
                                }

                                try {
                                    if(activity.getFragmentManager().findFragmentByTag("GapiGORatingStoreDialogFragment") == null) {
                                        dialogFragment.show(activity.getFragmentManager(), "GapiGORatingStoreDialogFragment");
                                    }
                                } catch(IllegalStateException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    else if(notationStoreNbRelaunch < notationStore) {
                        // Runs whenever the show test fails. With notationStore 4 and a counter of
                        // 2, the counter becomes 3. If notationLike is not 1, the counter stops at
                        // notationStore and no dialog appears.
                        GapiGOAccount.getInstance(activity).getNotation().setNotationStoreNbRelaunch(notationStoreNbRelaunch+1);
                    }
                }
            }
        }).start();
    }

	public int getTypeMessage() {
		return typeMessage;
	}

	public void setTypeMessage(int typeMessage) {
		this.typeMessage = typeMessage;
	}
}
