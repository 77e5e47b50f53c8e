/*
 * Shows the signed-in user's coin balance and a refreshable list of coin packages fetched from
 * LiveApi, and opens a payment dialog when a package is tapped. onCreate reads the live flag, then
 * builds the views before starting the fetch, so the list callback always finds the adapter in
 * place. onResume refreshes the balance each time the screen returns. Activity results either
 * close the screen with RESULT_OK when it was opened from a live room, or are passed on to
 * PaymentManager.instance.
 */
package org.ixvato.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.ixvato.live.R;
import org.ixvato.live.adapter.CoinAdapter;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.base.BaseActivity;
import org.ixvato.live.dialog.CoinPayDialog;
import org.ixvato.live.model.Coin;
import org.ixvato.live.network.LiveApi;

public class MyCoinActivity extends BaseActivity implements View.OnClickListener, CoinAdapter.CoinClickListener {

    CoinAdapter coinAdapter;
    SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private TextView coinNumText;

    /**
     * Static, so it is shared by every instance; each onCreate overwrites it from the
     * "intent_from_live" extra, defaulting to false.
     */
    public static boolean fromLive = false;

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new CoinRefreshListener(this);

    /**
     * Leaves the balance text unchanged when no user is signed in; otherwise it shows getCoinnum
     * as a decimal string, so 250 coins displays "250".
     */
    void updateCoinNum(){

        if(MyApplication.getInstance().getCurrentUser() != null){
            int myCoinNum = MyApplication.getInstance().getCurrentUser().getCoinnum();

            coinNumText.setText(myCoinNum + "");
        }

    }


    private void initContent(){
        initViews();

        loadCoinInfo();
    }

    private void initViews(){
        initTitleBar();
        coinAdapter = new CoinAdapter(this);

        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recyclerview);
        coinNumText = findViewById(R.id.tv_coin_num);

        refreshLayout.setOnRefreshListener(refreshListener);

        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(coinAdapter);

        recyclerView.setOnScrollListener(new CoinScrollListener(this));
        coinAdapter.setOnCoinClickListener(this);
    }

    private void initTitleBar(){
        TextView titleTextView = findViewById(R.id.tv_title);
        titleTextView.setText(getString(R.string.mycoin));

        TextView rightText = findViewById(R.id.right_textview);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getString(R.string.recharge_record));
        rightText.setOnClickListener(this);

    }

    private void loadCoinInfo(){
        LiveApi.getInstance().fetchCoinBuyList(this, new CoinListCallback(this, this));
    }

    /**
     * Created on the first tap and reused afterwards, so setCoin must run before every show to
     * replace the previously shown package.
     */
    CoinPayDialog coinDialog;

    @Override
    public void onCoinClick(int position) {

        Coin item = coinAdapter.getCoin(position);

        if (coinDialog == null) {
            coinDialog = new CoinPayDialog(this);
            coinDialog.setCancelable(true);
        }
        coinDialog.setCoin(item);
        coinDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When true the screen finishes, but the result is still forwarded to PaymentManager below
        // in the same call.
        if( fromLive){
            setResult(Activity.RESULT_OK );
            finish();
        }

        if (PaymentManager.instance != null) {
            PaymentManager.instance.onPaymentResult(requestCode, resultCode, data);
        }
    }

    public void onBack(View view){
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only the title bar's right text view is handled; other clicks fall through with no
        // effect.
        switch (view.getId()){
            case R.id.right_textview:
                launchActivity( new Intent(this, RechargeRecordActivity.class) );
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycoin);

        fromLive = getIntent().getBooleanExtra( "intent_from_live", false );

        initContent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // update the number
        updateCoinNum();
    }
}
