package com.norsaria.gapimood.premium;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.bubble.BubblePointer;
import com.norsaria.gapimood.dialog.ProgressDialogFragment;
import com.norsaria.gapimood.dialog.SimpleDialogFragment;
import com.norsaria.gapimood.premium.model.PurchaseManager;
import com.norsaria.gapimood.premium.util.IabHelper;
import com.norsaria.gapimood.premium.util.IabResult;
import com.norsaria.gapimood.premium.util.Inventory;
import com.norsaria.gapimood.premium.util.Purchase;
import com.norsaria.gapimood.premium.util.SkuDetails;
import com.norsaria.utils.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * Shows the two in-app products, unlimited and monthly subscription, starts purchase flows and
 * records successful ones on the account and the server.
 */
public class PremiumFragment extends Fragment {

	public static final String TAG = "PremiumFragment";

	/** This fragment's activity */
	private MainActivity activity;

	/**
	 * Point are used to link the bubble and the view of the current Dialog.
	 * Note: One view can has many points. If you do not want to show the
	 * BubblePointer on screen you have to hide it with set visibility View.GONE
	 */
	private BubblePointer pointer;

	/**
	 * RelativeLayout containing all information (ProductId, price, ...) about
	 * the illimited mode purchase
	 */
	private RelativeLayout illimited;

	/**
	 * RelativeLayout containing all information (ProductId, price, ...) about
	 * the monthly subscription purchase
	 */
	private RelativeLayout monthlySubscription;

	/**
	 * Cost of the item illimitedCost
	 */
	private TextView illimitedCost;

	/**
	 * Cost of the item monthlySubscriptionCost
	 */
	private TextView monthlySubscriptionCost;

	/**
	 * Image showing by the side of illimitedCost. Its displaying meaning that
	 * the current user has already purchased this item
	 */
	private ImageView illimitedValidateIcon;
	private ImageView premiumIllimitedStarIcon;

	/**
	 * Image showing by the side of monthlySubscriptionCost. Its displaying
	 * meaning that the current user has already purchased this item
	 */
	private ImageView monthlySubscriptionValidateIcon;

	/**
	 * Listener performed of user actions.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			final String payload = PurchaseManager.getInstance(activity).getUserPayload();
			
			// The two products exclude each other: neither can be bought while the other is owned
			// or the account already has full access.
			if ((view == monthlySubscription)
					&& (purchased("gapimood.unlimited") || userIsPremium())) {
				// Si l'utilisateur veut acheter l'abonnement mensuel et qu'il a
				// déjà acheté le mode illimité ou
				// qu'il est détenteur d'une licence Premium

				SimpleDialogFragment dialog = new SimpleDialogFragment();
				Bundle bundle = new Bundle();
				bundle.putString("title", activity.getString(R.string.dialog_premium_title));
				bundle.putString("message", activity.getString(R.string.dialog_premium_unable_purchase));

				dialog.setArguments(bundle);
				dialog.show(activity.getFragmentManager(), SimpleDialogFragment.TAG);
			} else if ((view == illimited)
					&& (purchased("gapimood.subscription.1") || userIsPremium())) {
				// Si l'utilisateur veut acheter le mode illimité et qu'il a
				// déjà un abonnement mensuel ou
				// qu'il est détenteur d'une licence Premium

				SimpleDialogFragment dialog = new SimpleDialogFragment();
				Bundle bundle = new Bundle();
				bundle.putString("title", activity.getString(R.string.dialog_premium_title));
				bundle.putString("message", activity.getString(R.string.dialog_premium_unable_purchase));

				dialog.setArguments(bundle);
				dialog.show(activity.getFragmentManager(), SimpleDialogFragment.TAG);
			} else if ((view == monthlySubscription)
					&& !purchased("gapimood.subscription.1")) {
				// On affiche la boite de dialogue du paiement pour l'abonnement
				// mensuel
				PurchaseManager.getInstance(activity).getBillingHelper().launchPurchaseFlow(activity,
						"gapimood.subscription.1", 10001, mPurchaseFinishedListener, payload);
				setWaitScreen(true);
			} else if ((view == illimited)&& !purchased("gapimood.unlimited")) {
				// On affiche la boite de dialogue du paiement pour le mode
				// Illimité
				PurchaseManager.getInstance(activity).getBillingHelper().launchPurchaseFlow(activity,
						"gapimood.unlimited", 10001, mPurchaseFinishedListener, payload);
				setWaitScreen(true);
			} else {
				// On préviens l'utilisateur que la licence a déjà été acquise
				SimpleDialogFragment dialog = new SimpleDialogFragment();
				Bundle bundle = new Bundle();
				bundle.putString("title", activity.getString(R.string.dialog_premium_title));
				bundle.putString("message", activity.getString(R.string.dialog_premium_already_purchased));

				dialog.setArguments(bundle);
				dialog.show(activity.getFragmentManager(), SimpleDialogFragment.TAG);
			}
		}
	};

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// if we were disposed of in the meantime, quit.
			if (PurchaseManager.getInstance(activity).getBillingHelper() == null)
				return;

			if (result.isFailure()) {
				setWaitScreen(false);

				return;
			}

			// A purchase with an unexpected payload is dropped without updating the account.
			if (!PurchaseManager.getInstance(activity).verifyDeveloperPayload(purchase)) {
				setWaitScreen(false);

				return;
			}

			// An unknown SKU falls through without closing the wait screen.
			if (purchase.getSku().equals("gapimood.subscription.1")) {

				activity.hideAds(true);

				PurchaseManager.getInstance(activity).addGoodPurchased("gapimood.subscription.1");

				setWaitScreen(false);

				monthlySubscriptionValidateIcon.setVisibility(View.VISIBLE);

				new UpdatePurchaseTask("gapimood.subscription.1").execute((Void) null);

			} else if (purchase.getSku().equals("gapimood.unlimited")) {
				activity.hideAds(true);

				PurchaseManager.getInstance(activity).addGoodPurchased("gapimood.unlimited");

				setWaitScreen(false);

				illimitedValidateIcon.setVisibility(View.VISIBLE);
				new UpdatePurchaseTask("gapimood.unlimited").execute((Void) null);
			}
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_premium, container, false);

		pointer = (BubblePointer) view.findViewById(R.id.premium_bubble_pointer);
		pointer.setType("left_top");

		// Récupération des éléments du template
		illimitedCost = (TextView) view.findViewById(R.id.premium_illimited_cost);
		monthlySubscriptionCost = (TextView) view.findViewById(R.id.premium_monthly_subscription_cost);

		illimitedValidateIcon = (ImageView) view.findViewById(R.id.premium_illimited_validate_icon);
		monthlySubscriptionValidateIcon = (ImageView) view
				.findViewById(R.id.premium_monthly_subscription_validate_icon);

		illimited = (RelativeLayout) view.findViewById(R.id.premium_illimited);
		monthlySubscription = (RelativeLayout) view.findViewById(R.id.premium_monthly_subscription);

		premiumIllimitedStarIcon = (ImageView) view.findViewById(R.id.premium_illimited_star_icon);

		// Attribution du listener du click
		illimited.setOnClickListener(onClickListener);
		monthlySubscription.setOnClickListener(onClickListener);

		// Initialisation des données
		init();

		// On attribut les listener de click
		monthlySubscription.setOnClickListener(onClickListener);
		illimited.setOnClickListener(onClickListener);

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();

		Configuration config = getResources().getConfiguration();
		activity.setHideNavigation(false);
		activity.updateDrawerStatus(config);
	}

	/**
	 * Initialise les données du fragment
	 */
	public void init() {
		// Récupération des SKU ("Stock Keeping Unit") qui nous intéressent
		Inventory inventory = PurchaseManager.getInstance(activity).getInventory();

		// With no inventory loaded yet, prices and purchase ticks stay at their layout defaults.
		if (inventory != null) {

			// Récupération des informations (Prix, devise, ...) sur les
			// différentes skus
			SkuDetails skuDetailsIllimited = inventory.getSkuDetails("gapimood.unlimited");
			SkuDetails skuDetailsMonthlySubscription = inventory.getSkuDetails("gapimood.subscription.1");

			// Mise à jour des valeurs (Prix, devise) des produits "In-App"
			if (skuDetailsIllimited != null)
				illimitedCost.setText(skuDetailsIllimited.getPrice());
			if (skuDetailsMonthlySubscription != null)
				monthlySubscriptionCost.setText(skuDetailsMonthlySubscription.getPrice());

			List<String> goodsPurchased = PurchaseManager.getInstance(activity).getGoodsPurchased();

			// Full access also ticks the unlimited product, but not the subscription.
			if (goodsPurchased.contains("gapimood.unlimited") || userIsPremium())
				illimitedValidateIcon.setVisibility(View.VISIBLE);
			if (goodsPurchased.contains("gapimood.subscription.1"))
				monthlySubscriptionValidateIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Test if the current user is a premium user
	 * 
	 * @return return true if the current user is a premium user else false
	 */
	private boolean userIsPremium() {
		return GapiGOAccount.getInstance(activity).isFullAccess();
	}

	/**
	 * Test if the given product id has already been purchased by the current
	 * user
	 * 
	 * @param productId
	 *            : The id of the product to test
	 * @return return true if the product is already purchased by the currrent
	 *         user else false
	 */
	private boolean purchased(String productId) {
		// A null purchase list counts as nothing purchased.
		if (PurchaseManager.getInstance(activity).getGoodsPurchased() == null) {
			return false;
		}

		return PurchaseManager.getInstance(activity).getGoodsPurchased().contains(productId);
	}

	class UpdatePurchaseTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialogFragment progress = null;
		private String productId = "";

		public UpdatePurchaseTask(String productId) {
			super();

			this.productId = productId;
		}

		@Override
		protected void onPreExecute() {
			// On déclare une boite de dialogue en Background
			progress = new ProgressDialogFragment();
			progress.setCancelable(false);

			if (activity.getFragmentManager() != null)
				try {
					// show can throw once the activity state is saved; the dialog is then skipped.
					progress.show(activity.getFragmentManager(), "ProgressDialogFragment");
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
		}
		
		@SuppressLint("SimpleDateFormat")
		@Override
		protected Void doInBackground(Void... params) {
			// Récupération des informations utilisateurs
			long identifiant = GapiGOAccount.getInstance(activity).getIdentifiant();
			String publicToken = GapiGOAccount.getInstance(activity).getPublicToken();
			String privateToken = GapiGOAccount.getInstance(activity).getPrivateToken();
			String dateOfPurchase = DateUtils.convertDateToString(new Date(), "yyyy-MM-dd");
			
			String dateOfExpiration = "";
			// Stays DATE_INVALID with an empty expiration for the unlimited product, which never
			// expires.
			Date date = GapiGOAccount.DATE_INVALID;
			
			// En cas de purchase mensuel, on calcule la date d'expiration à partir de la date d'expiration actuelle (ou d'aujourd'hui si elle est invalide).
			if(productId.equals("gapimood.subscription.1"))
			{
				Date date_start = GapiGOAccount.getInstance(activity).getSubscriptionExpireDate();
				
				// An invalid stored expiry restarts the month from today; otherwise a renewal
				// extends the current expiry.
				if(date_start.getTime() == GapiGOAccount.DATE_INVALID.getTime())
					date_start = new Date();
				
				// One month on, set to the end of that day, e.g. 2 March gives the end of 2 April.
				date =  DateUtils.addMonths(date_start, 1);
				date = DateUtils.getDateAtEndDay(date);
				dateOfExpiration = DateUtils.convertDateToString(date, "yyyy-MM-dd");
			}

			// Sauvegarde du purchase sur les serveurs GapiGO
			if (com.norsaria.restgapigo.purchase.Purchase.setInAppPurchase(activity, publicToken, privateToken,
					productId, dateOfPurchase, dateOfExpiration).getError() != null) {
				GapiGOAccount.getInstance(activity).setSubscriptionUserIdToSave(identifiant);
				GapiGOAccount.getInstance(activity).setSubscriptionProductIdToSave(productId);
				GapiGOAccount.getInstance(activity).setSubscriptionDatePurchaseToSave(new Date());
				GapiGOAccount.getInstance(activity).setSubscriptionExpireDateToSave(date);
			}
			
			// The local expiry and product are updated whether or not the server save worked.
			GapiGOAccount.getInstance(activity).setSubscriptionExpireDate(date);
			GapiGOAccount.getInstance(activity).setSubscriptionProductId(productId);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				progress.dismissAllowingStateLoss();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	private void setWaitScreen(boolean set) {
		// Looks up by the same tag UpdatePurchaseTask uses, so only one progress dialog is shown
		// at once.
		ProgressDialogFragment frag = (ProgressDialogFragment) activity.getFragmentManager().findFragmentByTag(
				"ProgressDialogFragment");

		if (set && frag == null) {
			ProgressDialogFragment dialog = new ProgressDialogFragment();
			dialog.setCancelable(false);
			dialog.show(activity.getFragmentManager(), "ProgressDialogFragment");
		} else if (!set && frag != null)
			frag.dismiss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// On supprime les liens avec les drawables
		illimitedValidateIcon.setImageDrawable(null);
		monthlySubscriptionValidateIcon.setImageDrawable(null);
		premiumIllimitedStarIcon.setImageDrawable(null);
	}
}
