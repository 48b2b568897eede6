/*
 * Shows one bike order, made up of the bike's fields and the other party's contact details, and
 * lets the viewer place, accept, cancel or rate it through multipart REST calls. onCreate picks
 * the data source. When a preferences flag marks a notification launch, the order is fetched from
 * the server and the screen is built in the success callback. Otherwise the order comes from an
 * adapter list position or an intent extra, or the screen falls back to the stored bike and the
 * intent's vendor for a new booking. initToolbar and initScreen read mBike, mVendor and
 * mBaseClass, so they run only after those are set. The fields mBaseClass, mReason and mOldRating
 * carry state between the dialogs and the request methods.
 */
package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.adapter.NewOrderAdapter;
import zentetor.zentetor.saturotechnologies.zentetor.model.BaseWrapper;
import zentetor.zentetor.saturotechnologies.zentetor.model.Bike;
import zentetor.zentetor.saturotechnologies.zentetor.model.MyDataClass;
import zentetor.zentetor.saturotechnologies.zentetor.model.Response;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestCallback;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestClient;
import zentetor.zentetor.saturotechnologies.zentetor.utils.AppUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.DialogUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.SharedPreferencesUtil;
import zentetor.zentetor.saturotechnologies.zentetor.widget.MyImageLoader;
import zentetor.zentetor.saturotechnologies.zentetor.widget.ProgressDialog;

import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedString;

public class OrderActivity extends AppCompatActivity {

    /**
     * Bike shown in the top block, set in onCreate or in the notification fetch callback.
     */
    private Bike              mBike;
    /**
     * Index into NewOrderAdapter.mBaseWrapper read from preferences; -1 means no list entry, so
     * the order is taken from the intent instead.
     */
    private int mPosition = -1;
    private MyDataClass       mVendor;
    /**
     * Existing order wrapper; null means a new booking is being made, which changes the toolbar
     * title, the options menu, the visible buttons and whether a status block is drawn.
     */
    private BaseWrapper       mBaseClass;
    /**
     * Last rating submitted from this screen; 0 means none yet, so the rating dialog starts from
     * the vendor's user rating instead.
     */
    private float mOldRating = 0;
    /**
     * Signed-in user, loaded only on the new-booking path; startOrder reads its id for the USER_ID
     * part.
     */
    private MyDataClass mUser;
    private boolean mFromNotification;
    /**
     * Identifiers read from preferences by getItemUserData and sent to the server unchanged as
     * strings.
     */
    private String vendor_id, item_id, user_id, tran_id, tran_type;
    /**
     * Cancel reason chosen in the reason dialogs; null until one is picked, and once set it is
     * sent as "message" by every later startAcceptOrder call, including an accept.
     */
    private String mReason = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        // When this flag is true nothing else in onCreate runs synchronously, and the screen stays
        // empty until the server answers.
        mFromNotification = SharedPreferencesUtil.getSharedPreferencesBoolean
                (this, "from_notification", false);
        if (mFromNotification) {
            // Asynchronous; the toolbar and screen are built in its success callback, and its
            // failure path closes the activity.
            getItemUserData();
        } else {

            // A stored position of 0 or more selects an order from the adapter's static list.
            mPosition = SharedPreferencesUtil.getSharedPreferencesInt
                    (this, "position", -1);
            // Writes -1 back so the stored position reads as unset the next time.
            SharedPreferencesUtil.putSharedPreferencesInt(this, "position", -1);
            // For example, a stored -1 reads the "base_wrapper" extra, while a stored 3 takes
            // NewOrderAdapter.mBaseWrapper.get(3).
            if (mPosition < 0) {
                mBaseClass = getIntent().getParcelableExtra("base_wrapper");
            } else {
                mBaseClass = NewOrderAdapter.mBaseWrapper.get(mPosition);
            }

            // If neither source yields an order, this is a new booking: the bike comes from
            // Bike.getBike, the vendor from the "vendor" extra, and the current user from
            // preferences for startOrder.
            if (mBaseClass != null) {
                mBike = mBaseClass.getItem();
                mVendor = mBaseClass.getUser();
            } else {
                mBike = Bike.getBike(this);
                mVendor = getIntent().getParcelableExtra("vendor");
                mUser = SharedPreferencesUtil.getUser(this);
            }

            // Both calls dereference mBike and mVendor, so these must be non-null here.
            initToolbar();
            initScreen();
        }
    }

    /**
     * Titles the bar "Book Bike Detail" for a new booking and "Booked Bike Detail" for an existing
     * order, with an up arrow handled in onOptionsItemSelected.
     */
    private void initToolbar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above.
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (mBaseClass == null) {
            getSupportActionBar().setTitle("Book Bike Detail");
        } else {
            getSupportActionBar().setTitle("Booked Bike Detail");
        }
        toolBar.setTitleTextColor(getResources().getColor(android.R.color.white));
    }

    /**
     * Fills the bike fields, then the other party's block, then the order status by role and
     * confirm_status, and finally wires every button listener.
     */
    private void initScreen() {
        // bike
        ((TextView) findViewById(R.id.order_bike_brand_name)).setText(mBike.getBrand_name());
        ((TextView) findViewById(R.id.order_bike_name)).setText(mBike.getBike_name());
        ((TextView) findViewById(R.id.order_bike_cc)).setText(mBike.getBike_engine_capacity());
        ((TextView) findViewById(R.id.order_bike_price)).setText(mBike.getBike_rent_price());
        ((TextView) findViewById(R.id.order_bike_deposit)).setText(mBike.getBike_deposit_amount());


        // vendor info
        if ((mBaseClass != null) && (mVendor.getVendor_id() > 0)) {
            // vendor info
            ((TextView) findViewById(R.id.order_vname)).setText(mVendor.getVendor_name());
            ((TextView) findViewById(R.id.order_vbusiness_name)).setText(mVendor.getFirm_name());
            ((TextView) findViewById(R.id.order_vaddress)).setText(mVendor.getFirm_address());
            ((TextView) findViewById(R.id.order_vemail)).setText(mVendor.getEmail());
            ((TextView) findViewById(R.id.order_vmobile)).setText(mVendor.getPhone());
            // An existing order with a vendor party shows the vendor's details but hides the
            // booking confirm and cancel buttons.
            findViewById(R.id.btn_layout).setVisibility(View.GONE);
        } else if (mVendor.getVendor_id() > 0) {
            // vendor info
            ((TextView) findViewById(R.id.order_vname)).setText(mVendor.getVendor_name());
            ((TextView) findViewById(R.id.order_vbusiness_name)).setText(mVendor.getFirm_name());
            ((TextView) findViewById(R.id.order_vaddress)).setText(mVendor.getFirm_address());
            ((TextView) findViewById(R.id.order_vemail)).setText(mVendor.getEmail());
            ((TextView) findViewById(R.id.order_vmobile)).setText(mVendor.getPhone());
            // A new booking with a vendor party shows those buttons so the user can confirm the
            // order.
            findViewById(R.id.btn_layout).setVisibility(View.VISIBLE);

        } else {
            ((TextView) findViewById(R.id.order_vname)).setText(mVendor.getFirst_name() + " " + mVendor.getSurname());
            // A vendor_id of 0 or less means the other party is a plain user, so the business
            // fields are hidden, the label becomes "User Detail" and the city fills the address
            // field.
            findViewById(R.id.order_vbusiness_name).setVisibility(View.GONE);
            findViewById(R.id.order_lbl_v_business).setVisibility(View.GONE);
            findViewById(R.id.btn_layout).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.order_vaddress)).setText(mVendor.getCity());
            ((TextView) findViewById(R.id.order_lbl_vdetail)).setText("User Detail");
            ((TextView) findViewById(R.id.order_vemail)).setText(mVendor.getEmail());
            ((TextView) findViewById(R.id.order_vmobile)).setText(mVendor.getPhone());

        }

        // The status block is drawn only for existing orders.
        if (mBaseClass != null) {
            // Seller view: confirm_status 0 shows the accept and cancel buttons, 2 shows the
            // reason stored in confirm_by, and 1 shows the rating controls and green confirmed
            // text; any other value shows nothing.
            if (AppUtil.getUserType(this).equals(getString(R.string.radio_seller))) {
                // seller
                if (mBaseClass.getConfirm_status() == 0) {
                    // pending
                    findViewById(R.id.btn_layout_accept).setVisibility(View.VISIBLE);
                } else if (mBaseClass.getConfirm_status() == 2) {
                    // rejected
                    findViewById(R.id.txt_order_status).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.txt_order_status)).setText
                            ("Order canceled by you reason : " + mBaseClass.getConfirm_by());
                } else if (mBaseClass.getConfirm_status() == 1) {
                    // accepted
                    findViewById(R.id.rating_layout).setVisibility(View.VISIBLE);
                    ((RatingBar) findViewById(R.id.ratingbar)).setRating(mVendor.getRating());
                    // Loads the other party's picture into the rating layout using rounded image
                    // options.
                    MyImageLoader.displayImage(this, mVendor.getImage(), (ImageView) findViewById
                            (R.id.image_user), AppUtil.getMediumRoundedImageOptions(R.color.app_new_color_2));
                    findViewById(R.id.txt_order_status).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.txt_order_status)).setText(getString(R.string.confirm_status));
                    ((TextView) findViewById(R.id.txt_order_status)).
                            setTextColor(getResources().getColor(R.color.green));
                }
            } else {
                // Buyer view: status 1 shows confirm_by in green, status 2 shows the vendor's
                // cancel reason in red, and pending orders show no status text.
                if (mBaseClass.getConfirm_status() == 1) {
                    // accepted
                    findViewById(R.id.txt_order_status).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.txt_order_status)).setText(mBaseClass.getConfirm_by());
                    ((TextView) findViewById(R.id.txt_order_status)).
                            setTextColor(getResources().getColor(R.color.green));
                } else if (mBaseClass.getConfirm_status() == 2) {
                    // rejected
                    findViewById(R.id.txt_order_status).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.txt_order_status)).
                            setText("Order canceled by vendor reason : " + mBaseClass.getConfirm_by());
                    ((TextView) findViewById(R.id.txt_order_status)).
                            setTextColor(getResources().getColor(R.color.red_dark));
                }
            }
        }

        // Accept sends confirm_status 1 together with whatever mReason already holds.
        findViewById(R.id.btn_order_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAcceptOrder(1);
            }
        });
        // Cancel sends nothing directly; the reason dialog picks mReason and then sends
        // confirm_status 2.
        findViewById(R.id.btn_order_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCancelDialog();
            }
        });
        // Confirm places a new booking only after the contact-number check.
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkConfirm();
            }
        });
        // Closes the screen without sending anything.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Opens the rating dialog, prefilled from mOldRating or the vendor's user rating.
        findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRatingDialog();
            }
        });
    }

    /**
     * An order is sent only when a non-empty phone is stored in preferences; otherwise the OK
     * button opens the profile screen with "fb" set to true, and the user must press confirm again
     * after returning.
     */
    private void checkConfirm() {

        if (checkUserContactNumber()) {
            startOrder();
        } else {
            DialogUtil.showOkDialog(this, "",
                    "You dont have contact number in your profile so, you need to update your profile",
                    true, new DialogUtil.OkListener() {
                        @Override
                        public void onOkClick(DialogInterface dialog) {
                            Intent intent = new Intent(OrderActivity.this, UserProfileActivity.class);
                            intent.putExtra("fb", true);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }
            );
        }
    }

    /**
     * The first two options use their own label text as mReason and send status 2 at once, the
     * third option opens a free-text dialog, and cancel sends nothing and leaves mReason
     * unchanged.
     */
    private void showCancelDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Choose Cancel Reason");
        dialog.setContentView(R.layout.dialog_cancel_vendor);
        dialog.findViewById(R.id.reason_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReason = ((TextView) dialog.findViewById(R.id.reason_1)).getText().toString();
                dialog.dismiss();
                startAcceptOrder(2);
            }
        });
        dialog.findViewById(R.id.reason_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReason = ((TextView) dialog.findViewById(R.id.reason_2)).getText().toString();
                dialog.dismiss();
                startAcceptOrder(2);
            }
        });
        dialog.findViewById(R.id.reason_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this dialog before the free-text one opens, so only one of them is on
                // screen at a time.
                dialog.dismiss();
                openOtherReasonDialog();
            }
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * OK with empty text keeps the dialog open and sends nothing. mReason is assigned before the
     * check, so an empty entry leaves it as an empty string instead of the earlier reason.
     */
    private void openOtherReasonDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Other Reason");
        dialog.setContentView(R.layout.dialog_other_reason);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReason = ((EditText) dialog.findViewById(R.id.other_reason)).getText().toString();
                if (!TextUtils.isEmpty(mReason)) {
                    startAcceptOrder(2);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * The lookup defaults to null, and TextUtils.isEmpty treats both null and "" as a missing
     * number.
     */
    private boolean checkUserContactNumber() {
        String phone = SharedPreferencesUtil.getSharedPreferencesString
                (this, "phone", null);
        return !TextUtils.isEmpty(phone);
    }

    /**
     * The initial value comes from mVendor.getUser_rating() while mOldRating is 0 or less; after
     * one submission of 4.0, reopening the dialog starts at 4.0.
     */
    private void openRatingDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Rate");
        dialog.setContentView(R.layout.dialog_rate);

        if(mOldRating <= 0) {
            ((RatingBar)dialog.findViewById(R.id.ratingbar)).setRating(mVendor.getUser_rating());
        } else {
            ((RatingBar)dialog.findViewById(R.id.ratingbar)).setRating(mOldRating);
        }

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRating(dialog);
            }
        });
        dialog.show();
    }

    /**
     * Stores the chosen rating in mOldRating before the request, so it is kept even if the request
     * fails. Sends USER_ID as the other party's user id and vendor_id as this user's "my_id"
     * preference, which falls back to -1 when that key is missing.
     */
    private void startRating(final Dialog dialog) {
        mOldRating = ((RatingBar)dialog.findViewById(R.id.ratingbar)).getRating();
        String user_type = AppUtil.getUserType(this);
        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
        multipartTypedOutput.addPart("user_type", new TypedString(user_type));
        multipartTypedOutput.addPart("USER_ID", new TypedString(Integer.toString(mVendor.getUser_id())));
        multipartTypedOutput.addPart("vendor_id", new TypedString(Integer.toString
                (SharedPreferencesUtil.getSharedPreferencesInt(this, "my_id", -1))));
        // Float.toString sends a value such as 3.5 as "3.5".
        multipartTypedOutput.addPart("new_rating", new TypedString(Float.toString(mOldRating)));
        final Dialog progressDialog = ProgressDialog.show(this, "Please Wait");
        RestClient.getmSspApi(this).rate(multipartTypedOutput, new RestCallback<Response>() {
            @Override
            public void failure(String restErrors, boolean networkError) {
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // The rating dialog stays open after a failure, so the user can submit again.
                DialogUtil.showErrorDialog(OrderActivity.this, "", "Some unknown error, try it later");
            }

            @Override
            public void success(final Response response, retrofit.client.Response restResponse) {
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // Only the literal "success" counts as success; any other value closes the rating
                // dialog and shows the server message.
                if (response.success.equals("success")) {
                    DialogUtil.showOkDialog(OrderActivity.this, "", response.message, false, new DialogUtil.OkListener() {
                        @Override
                        public void onOkClick(DialogInterface dialogInterface) {
                            // After OK, the screen's rating bar takes the server's
                            // new_total_rating, parsed as a float, and then the rating dialog
                            // closes.
                            dialogInterface.dismiss();
                            ((RatingBar)findViewById(R.id.ratingbar)).setRating(
                                    Float.parseFloat(response.new_total_rating));
                            dialog.dismiss();
                        }
                    });

                } else {
                    dialog.dismiss();
                    DialogUtil.showErrorDialog(OrderActivity.this, "", response.message);
                }
            }
        });

    }

    /**
     * The confirm action appears in the menu only for a new booking.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mBaseClass == null) {
            getMenuInflater().inflate(R.menu.menu_order, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        // Takes the same path as the confirm button, then falls through to the superclass handler.
        if (id == R.id.action_confirm) {
            checkConfirm();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Places a new booking with the bike id, vendor id, role, user id and current time. It reads
     * mUser, which only the new-booking branch of onCreate loads; that is also the only branch
     * where the menu action and the confirm button are shown.
     */
    private void startOrder() {
        final Dialog dialog = ProgressDialog.show(this, "Sending order please wait...");

        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
        multipartTypedOutput.addPart("tran_type", new TypedString("bike"));
        multipartTypedOutput.addPart("item_id", new TypedString(Integer.toString(mBike.getId())));
        multipartTypedOutput.addPart("vendor_id", new TypedString(Integer.toString(mVendor.getVendor_id())));
        multipartTypedOutput.addPart("user_type", new TypedString(AppUtil.getUserType(this)));
        multipartTypedOutput.addPart("USER_ID", new TypedString(Integer.toString(mUser.getUser_id())));

        // Month-first date with a 12-hour clock and an AM/PM marker, formatted in the device's
        // default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
        Date date = new Date();
        multipartTypedOutput.addPart("tran_date_time", new TypedString(sdf.format(date)));

        RestClient.getmSspApi(this).transaction(multipartTypedOutput, new RestCallback<Response>() {
            @Override
            public void failure(String restErrors, boolean networkError) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                DialogUtil.showErrorDialog(OrderActivity.this, "", "Some unknown error");
            }

            @Override
            public void success(final Response response, retrofit.client.Response restResponse) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Both outcomes end by closing this activity and the bike detail screen; the
                // non-success dialog shows the raw response.success text as its message.
                if (response.success.equals("success")) {
                    DialogUtil.showOkDialog(OrderActivity.this, "Ordered successfully",
                            "Your order has been placed successfully, very soon our vendor will contact you",
                            false, new DialogUtil.OkListener() {
                        @Override
                        public void onOkClick(DialogInterface dialog) {
                            OrderActivity.this.finish();
                            // Closes the bike detail screen through its static reference, so the
                            // user returns past it.
                            BikeDetailActivity.mBikeDetailActivity.finish();
                            dialog.dismiss();
                        }
                    });
                } else {
                    DialogUtil.showOkDialog(OrderActivity.this, "", response.success, false, new DialogUtil.OkListener() {
                        @Override
                        public void onOkClick(DialogInterface dialog) {
                            OrderActivity.this.finish();
                            BikeDetailActivity.mBikeDetailActivity.finish();
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads the notification identifiers saved in preferences and fetches the order. user_type is
     * sent as the opposite role: a seller sends the user string and a user sends the seller
     * string, while any other role sends no user_type part.
     */
    private void getItemUserData() {
        vendor_id = SharedPreferencesUtil.getSharedPreferencesString(this, "noti_vendor_id", null);
        item_id = SharedPreferencesUtil.getSharedPreferencesString(this, "noti_item_id", null);
        user_id = SharedPreferencesUtil.getSharedPreferencesString(this, "noti_user_id", null);
        tran_id = SharedPreferencesUtil.getSharedPreferencesString(this, "noti_tran_id", null);
        tran_type = SharedPreferencesUtil.getSharedPreferencesString(this, "noti_user_type", null);

        final Dialog dialog = ProgressDialog.show(this, "Getting bike information...");

        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
        multipartTypedOutput.addPart("item_id", new TypedString(item_id));
        multipartTypedOutput.addPart("USER_ID", new TypedString(user_id));
        if (AppUtil.getUserType(this).equals(getString(R.string.radio_seller))) {
            multipartTypedOutput.addPart("user_type", new TypedString(getString(R.string.radio_user)));
        } else if (AppUtil.getUserType(this).equals(getString(R.string.radio_user))) {
            multipartTypedOutput.addPart("user_type", new TypedString(getString(R.string.radio_seller)));
        }
        multipartTypedOutput.addPart("vendor_id", new TypedString(vendor_id));
        multipartTypedOutput.addPart("tran_id", new TypedString(tran_id));
        multipartTypedOutput.addPart("tran_type", new TypedString(tran_type));

        // On failure the OK button closes the activity, because nothing was loaded to show.
        RestClient.getmSspApi(this).notificationUserItem(multipartTypedOutput, new RestCallback<BaseWrapper>() {
            @Override
            public void failure(String restErrors, boolean networkError) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                DialogUtil.showOkDialog(OrderActivity.this, "",
                        "Some unknown error, please check internet connection", false, new DialogUtil.OkListener() {
                            @Override
                            public void onOkClick(DialogInterface dialogInterface) {
                                dialog.dismiss();
                                OrderActivity.this.finish();
                            }
                        });
            }

            @Override
            public void success(BaseWrapper baseWrapper, retrofit.client.Response response) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Sets the order, bike and vendor before initScreen, which dereferences all three.
                mBaseClass = baseWrapper;

                mBike = mBaseClass.getItem();
                mVendor = mBaseClass.getUser();
                // Clears the saved notification data, so a later launch does not reuse these
                // identifiers.
                SharedPreferencesUtil.clearNotificationData(OrderActivity.this);
                // This is the only point on the notification path where the toolbar and screen are
                // built.
                initToolbar();
                initScreen();
            }
        });
    }

    /**
     * Sends confirm_status 1 to accept or 2 to cancel for mBaseClass's transaction, so it needs an
     * existing order. user_type is flipped to the opposite role in the same way as
     * getItemUserData.
     */
    private void startAcceptOrder(final int status) {
        final Dialog dialog = ProgressDialog.show(OrderActivity.this, "Please wait...");

        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
        multipartTypedOutput.addPart("tran_id", new TypedString(mBaseClass.getTran_id()));
        multipartTypedOutput.addPart("confirm_status", new TypedString(Integer.toString(status)));
        // Added only once a reason has been chosen; after that, it stays in every later request
        // from this screen.
        if (mReason != null ) {
            multipartTypedOutput.addPart("message", new TypedString(mReason));
        }
        if (AppUtil.getUserType(this).equals(getString(R.string.radio_seller))) {
            multipartTypedOutput.addPart("user_type", new TypedString(getString(R.string.radio_user)));
        } else if (AppUtil.getUserType(this).equals(getString(R.string.radio_user))) {
            multipartTypedOutput.addPart("user_type", new TypedString(getString(R.string.radio_seller)));
        }
        RestClient.getmSspApi(OrderActivity.this).vendorOrderConfirm(multipartTypedOutput, new RestCallback<Response>() {
            @Override
            public void failure(String restErrors, boolean networkError) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                DialogUtil.showErrorDialog(OrderActivity.this, "",
                        "Some unknown error, please check internet connection or try it later");
            }

            @Override
            public void success(Response response, retrofit.client.Response clientResponse) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // On "success" the accept buttons are hidden and the confirmed text is shown, in
                // its default color.
                if (response.success.equals("success")) {
                    DialogUtil.showOkDialog(OrderActivity.this, "",
                            "Order confirmed successfully", false, new DialogUtil.OkListener() {
                                @Override
                                public void onOkClick(DialogInterface dialogInterface) {
                                    findViewById(R.id.btn_layout_accept).setVisibility(View.GONE);
                                    findViewById(R.id.txt_order_status).setVisibility(View.VISIBLE);
                                    ((TextView) findViewById(R.id.txt_order_status)).setText(getString(R.string.confirm_status));
                                    dialogInterface.dismiss();
                                }
                            });
                } else if (response.success.equals("error")) {
                    // A response of "error" is shown as a cancellation by this user, with mReason
                    // in the status text; any other value only closes the progress dialog.
                    DialogUtil.showOkDialog(OrderActivity.this, "",
                            "Order canceled by you", false, new DialogUtil.OkListener() {
                                @Override
                                public void onOkClick(DialogInterface dialogInterface) {
                                    findViewById(R.id.btn_layout_accept).setVisibility(View.GONE);
                                    findViewById(R.id.txt_order_status).setVisibility(View.VISIBLE);
                                    ((TextView) findViewById(R.id.txt_order_status)).setText
                                            ("Order canceled by you reason : " + mReason);
                                    dialogInterface.dismiss();
                                }
                            });
                }
            }
        });
    }
}
