package com.dalvitra.dragontactics.prod.googleplus;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.dalvitra.dragontactics.prod.PluginActivity;
import com.dalvitra.dragontactics.prod.googleplus.utils.GameHelper;
import com.dalvitra.dragontactics.prod.gtoken.response.NewGTokenProfile;
import com.unity3d.player.UnityPlayer;

/**
 * Signs the player in, tells Unity "Main Camera.GoogleLoginResult" with the player as
 * NewGTokenProfile JSON and returns GOOGLE_PLAY_PURCHASE_STATE_SUCCESS. Leaving any other way,
 * by failure or back, returns GOOGLE_PLAY_PURCHASE_STATE_ERROR.
 */
public class GooglePlusActivity extends Activity implements GameHelper.GameHelperListener {

	/** Constructed by PluginActivity; nothing is kept in it. */
	public static class AccomplishmentsOutbox {
	}

	private GameHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(PluginActivity.GOOGLE_PLAY_PURCHASE_STATE_ERROR);
		mHelper = new GameHelper(this, PluginActivity.CLIENT_GAMES);
		mHelper.mToReturnValue = true;
		mHelper.setup(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mHelper.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mHelper.onStop();
	}

	@Override
	public void onSignInSucceeded() {
		Player player = Games.Players.getCurrentPlayer(mHelper.getApiClient());
		NewGTokenProfile profile = new NewGTokenProfile();
		profile.id = player.getPlayerId();
		profile.name = player.getDisplayName();
		profile.photo_url = player.getIconImageUrl();
		UnityPlayer.UnitySendMessage("Main Camera", "GoogleLoginResult", profile.toString());
	}

	@Override
	public void onSignInFailed() {
	}
}
