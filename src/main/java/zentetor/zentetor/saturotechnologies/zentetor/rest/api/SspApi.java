/*
 * Declares the app's HTTP endpoints for Retrofit, which builds the implementation at runtime from
 * the annotations. Each method names a server script relative to the adapter's endpoint, and the
 * POST calls send their arguments as a multipart form body. Every method returns void and hands
 * the parsed response to its RestCallback instead, so the call returns before the response
 * arrives. The callback's type parameter decides which model the JSON body is parsed into.
 */
package zentetor.zentetor.saturotechnologies.zentetor.rest.api;

import java.util.List;

import zentetor.zentetor.saturotechnologies.zentetor.activity.LoginActivity;
import zentetor.zentetor.saturotechnologies.zentetor.activity.RegisterNextActivity;
import zentetor.zentetor.saturotechnologies.zentetor.model.BaseWrapper;
import zentetor.zentetor.saturotechnologies.zentetor.model.Bike;
import zentetor.zentetor.saturotechnologies.zentetor.model.Category;
import zentetor.zentetor.saturotechnologies.zentetor.model.MyDataClass;
import zentetor.zentetor.saturotechnologies.zentetor.model.Response;
import zentetor.zentetor.saturotechnologies.zentetor.model.SubCategoryOne;
import zentetor.zentetor.saturotechnologies.zentetor.model.SubCategoryTwo;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestCallback;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.mime.MultipartTypedOutput;

public interface SspApi {
    /**
     * The multipart body carries the form fields the script reads; those field names are fixed by
     * the server script, not by this interface.
     */
    @POST("/register.php")
    void registerUser(@Body MultipartTypedOutput registripart, RestCallback<RegisterNextActivity.RegisterWrapper> restCallback);
    @POST("/login_user.php")
    void  loginUser(@Body  MultipartTypedOutput  loginPart,RestCallback<LoginActivity.LoginWrapper> loginresponse);

    /**
     * Vendor login parses into the same LoginWrapper as user login, so both scripts must answer in
     * the same response shape.
     */
    @POST("/login_vendor.php")
    void  loginVendor(@Body  MultipartTypedOutput  loginPart,RestCallback<LoginActivity.LoginWrapper> loginresponse);

    /**
     * These GET calls take no body and expect a JSON array, which is parsed into a list of the
     * given model.
     */
    @GET("/category.php")
    void getCategories(RestCallback<List<Category>> restCallback);

    @GET("/subcategoryone.php")
    void getSubCategoriesOne(RestCallback<List<SubCategoryOne>> restCallback);

   @ GET("/subcategorytwo.php")
    void getSubCategoriesTwo(RestCallback<List<SubCategoryTwo>> restCallback);

    /**
     * Unlike most POST calls here, the answer is a list of MyDataClass rather than a status
     * object.
     */
    @POST("/get_vendors_within_radius.php")
    void getVendors(@Body MultipartTypedOutput mypart,RestCallback<List<MyDataClass>> restCallback);

    /**
     * Calls that only report success or failure share the Response model.
     */
    @POST("/add_bike.php")
    void addBike(@Body MultipartTypedOutput bikepart,RestCallback<Response> restCallback);

    @POST("/bikes.php")
    void getBikes(@Body MultipartTypedOutput bikepart,RestCallback<List<Bike>> restCallback);

    @POST("/delete_item.php")
    void deleteItem(@Body MultipartTypedOutput deletebikepart,RestCallback<Response> restCallback);


    @POST("/update_bike.php")
    void updateBike(@Body MultipartTypedOutput updatebikepart,RestCallback<Response> restCallback);

    /**
     * updateUser expects a list of MyDataClass while updateVendor expects RegisterWrapper, so the
     * two update scripts must answer in those different shapes.
     */
    @POST("/update_user.php")
    void updateUser(@Body MultipartTypedOutput updateuserpart,RestCallback<List<MyDataClass>> restCallback);

    @POST("/update_vendor.php")
    void updateVendor(@Body MultipartTypedOutput updatevendorpart, RestCallback<RegisterNextActivity.RegisterWrapper> responseRestCallback);

    /**
     * Parsed as a single MyDataClass object, not a list.
     */
    @POST("/mydata.php")
    void mydata(@Body MultipartTypedOutput mydatapart,RestCallback<MyDataClass> myDataRestCallback);

    @POST("/notification_item_data.php")
    void notificationBike(@Body MultipartTypedOutput notificatonbikepart,RestCallback<Response> notificationBikeRestCallback);

    @POST("/notification_get_users_item_information.php")
    void notificationUserItem(@Body MultipartTypedOutput notificatinUserBikepart,RestCallback<BaseWrapper> notificationBikeRestCallback);



    /**
     * Orders come back as a list of BaseWrapper, while notificationUserItem parses a single
     * BaseWrapper.
     */
    @POST("/vendor_bike_orders.php")
    void orders(@Body MultipartTypedOutput ordersPart,RestCallback<List<BaseWrapper>> restCallback);
    @POST("/vendor_order_confirm.php")
    void vendorOrderConfirm(@Body MultipartTypedOutput orderconfirmpart,RestCallback<Response> restCallback);
    @POST("/vendor_close.php")
    void vendorClosed(@Body MultipartTypedOutput vendorclosedpart,RestCallback<Response> restCallback);

    @POST("/delete_order.php")
    void deleteOrder(@Body MultipartTypedOutput orderdeletepart,RestCallback<Response> restCallback);

    @POST("/user_activation_check.php")
    void check_user_activation(@Body MultipartTypedOutput useractivatinpart,RestCallback<Response> restCallback);

    @POST("/unregister_device_id.php")
    void unRegister(@Body MultipartTypedOutput unRegisterpart,RestCallback<Response> restCallback);
    @POST("/forgot_password_mail.php")
    void forgotPassword(@Body MultipartTypedOutput forgotpart,RestCallback<Response> restCallback);

        @POST("/save_device_id.php")
    void saveDeviceId(@Body MultipartTypedOutput savedeviceidpart,RestCallback<Response> restCallback);

    @POST("/transaction.php")
    void transaction(@Body MultipartTypedOutput transactionpart,RestCallback<Response> restCallback);

    @POST("/update_bike_book.php")
    void updateBikeBook(@Body MultipartTypedOutput bikebookpart,RestCallback<Response> restCallback);

    @POST("/rating.php")
    void rate(@Body MultipartTypedOutput ratingpart,RestCallback<Response> restCallback);

    /**
     * Changing a path or response type here changes what is requested or parsed at every call
     * site, and the server script must match it.
     */
    @POST("/change_password.php")
    void change_password(@Body  MultipartTypedOutput  multipartTypedOutput,RestCallback<Response> restCallback);


}
