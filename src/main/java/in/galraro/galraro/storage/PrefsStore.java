/*
 * Keeps session, profile and trip values as strings in one private SharedPreferences file named
 * "PrefsFile", through static setter and getter pairs tied to fixed keys. Every method looks the
 * file up from the Activity, Service or Context it receives and stores that instance in the static
 * prefs field before reading or writing. Every write ends with commit, which saves synchronously
 * before returning. Because the file is shared, a value a service writes is what an activity later
 * reads under the same key. clearTripData and clearAllData drop different key sets, and some keys
 * outlive both.
 */
package in.galraro.galraro.storage;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PrefsStore {
	
	/**
	 * Reassigned at the start of every method, so no method depends on another having set it
	 * first. It only ever holds the instance fetched by the latest call.
	 */
	public static SharedPreferences prefs;
	
	/**
	 * commit writes to disk before returning, so this and every other setter blocks the calling
	 * thread until the file is written.
	 */
	public static void setRequestId(Activity ctx, String requestId){
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("requestId", requestId);
		System.out.println("setting request id:: "+requestId);
		edit.commit();
		Log.v("SharedPref requestId:: ", "Saved ::");
	}
	public static String getRequestId(Activity ctx){
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		// Unlike every other getter here, a missing requestId gives null rather than an empty
		// string, so callers need a null check before using it.
		String requestId = prefs.getString("requestId", null);
		System.out.println("getting request id:: "+requestId);
		Log.v("SharedPreferenece:: ", "get requestId::"+requestId);
		return requestId;
	}
	/**
	 * Both overloads write the same pickup_up_flag key, so a flag set from a Service is what
	 * getPickupUpFlag reads in an activity. No clear method removes it, so it stays until it is
	 * overwritten.
	 */
	public static void setPickupUpFlag(Activity ctx, String flag){
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("pickup_up_flag", flag);
		System.out.println("setting pickup_up_flag: "+ flag);
		edit.commit();
		Log.v("SharedPref act:: ", "Saved ::");
	}
	public static void setPickupUpFlag(Service ctx, String flag){
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("pickup_up_flag", flag);
		System.out.println("setting pickup_up_flag: "+ flag);
		edit.commit();
		Log.v("SharedPre :: ", "Saved ::");
	}
	/**
	 * Returns an empty string when the flag was never set, so an unset flag and a stored empty
	 * flag look the same.
	 */
	public static String getPickupUpFlag(Activity ctx){
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		String flag = prefs.getString("pickup_up_flag","");
		System.out.println("getting pickup_up_flag:: "+ flag);
		Log.v("SharedPreferenece:: ", "get pickup_up_flag::"+flag);
		return flag;
	}
	/**
	 * transaction_id is a per-trip key. Both clearTripData overloads and clearAllData remove it,
	 * after which either getter returns an empty string.
	 */
	public static void setTransactionId(Activity ctx, String id){
		Log.v("SharedPref trans_id:", "set:"+id);
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		System.out.println("transaction_id is in set:: "+id);
		edit.putString("transaction_id", id);
		edit.commit();
	}
	public static String getTransactionId(Activity ctx){
		Log.v("SharedPreferenece:: ", "transaction_id get ::");
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		String id = prefs.getString("transaction_id","");
		System.out.println("transaction_id is in get:: "+id);
		return id;
	}
	/**
	 * Reads the same key as the Activity overload; the two differ only in the context type they
	 * accept.
	 */
	public static String getTransactionId(Service ctx){
		Log.v("SharedPref service: ", "trans_id get service:");
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		String id = prefs.getString("transaction_id","");
		System.out.println("transaction_id is:: "+id);
		return id;
	}

	/**
	 * trip_id is not among the keys removed by clearTripData or clearAllData, so the last trip id
	 * stays readable after either one runs.
	 */
	public static void setTripId(Activity ctx, String id){
		Log.v("SharedPref trip_id:", "set:"+id);
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("trip_id", id);
		edit.commit();
	}
	public static String getTripId(Activity ctx){
		Log.v("SharedPreferenece:: ", "trip_id get ::");
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		String id = prefs.getString("trip_id","");
		System.out.println("trip_id is:: "+id);
		return id;
	}
	public static String getTripId(Service ctx){
		Log.v("SharedPreferenece:: ", "trip_id get ::");
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		String id = prefs.getString("trip_id","");
		System.out.println("trip_id is:: "+id);
		return id;
	}
	/**
	 * Truck id, latitude and longitude are saved by three separate setters, each with its own
	 * commit. A reader that runs between those calls can see a new id paired with the old
	 * coordinates.
	 */
	public static void setSelectedTruckId(Context ctx, String id){
		Log.v("SharedPreferenece:: ", "selected_truck_id get ::");
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("selected_truck_id", id);
		edit.commit();
	}
	
	/**
	 * The truck getters and setters accept any Context, so code without an Activity can read them.
	 */
	public static String getSelectedTruckId(Context ctx){
		Log.v("SharedPreferenece:: ", "selected truck id get ::");
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		String id = prefs.getString("selected_truck_id","");
		System.out.println("selected_truck_id is:: "+id);
		return id;
	}
	public static void setSelectedTruckLat(Context ctx, String lat){
		Log.v("SharedPreferenece:: ", "selectedTruckLat get ::");
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("selectedTruckLat", lat);
		edit.commit();
	}
	/**
	 * Returns the text exactly as stored, for example "12.97". An unset value comes back as an
	 * empty string, which Double.parseDouble would reject with a NumberFormatException.
	 */
	public static String getSelectedTruckLat(Context ctx){
		Log.v("SharedPreferenece:: ", "selected truck id get ::");
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		String latitude = prefs.getString("selectedTruckLat","");
		System.out.println("selectedTruckLat is:: "+latitude);
		return latitude;
	}
	public static void setSelectedTruckLong(Context ctx, String plong){
		Log.v("SharedPreferenece:: ", "selectedTruckLat get ::");
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("selectedTruckLong", plong);
		edit.commit();
	}
	public static String getSelectedTruckLong(Context ctx){
		Log.v("SharedPreferenece:: ", "selected truck id get ::");
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		String longitude = prefs.getString("selectedTruckLong","");
		System.out.println("selectedTruckLong is:: "+longitude);
		return longitude;
	}
	/**
	 * Waitingtime is removed only by the Service overload of clearTripData. The Activity overload
	 * and clearAllData leave it in place.
	 */
	public static void setWaitingTime(Activity ctx, String wtime){
		Log.v("SharedPreferenece:: ", "Waitingtime set ::");
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("Waitingtime", wtime);
		System.out.println("Waitingtime id is:: "+wtime);
		edit.commit();
	}
	/**
	 * chosen_language survives clearTripData and is removed only by clearAllData.
	 */
	public static void setChosenLanguage(Activity ctx, String code){
		Log.v("SharedPref LangCode:", "set:"+code);
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("chosen_language", code);
		edit.commit();
	}
	public static String getChosenLanguage(Activity ctx){
		Log.v("SharedPreferenece:: ", "LangCOde get ::");
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		String code = prefs.getString("chosen_language","");
		System.out.println("chosen_language is:: "+code);
		return code;
	}
	/**
	 * customer_id, like the profile keys below, is removed only by clearAllData.
	 */
	public static void setCustomerId(Activity ctx, String customer_id){
		Log.v("SharedPreferenece:: ", "setCustomerId set ::");
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("customer_id", customer_id);
		System.out.println("customer id is:: "+customer_id);
		edit.commit();
	}
	public static String getCustomerId(Activity ctx){
		Log.v("SharedPreferenece:: ", "setCustomerId get ::");
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		String id = prefs.getString("customer_id","");
		return id;
	}
	/**
	 * chosen_car is removed by both clearTripData overloads and by clearAllData.
	 */
	public static void setChosenCar(Activity ctx, String chosenCar){
		Log.v("SharedPreferenece:: ", "setCustomerId set ::");
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("chosen_car", chosenCar);
		System.out.println("chosen_car id is:: "+chosenCar);
		edit.commit();
	}
	/**
	 * All three values go through one editor and a single commit, so latitude, longitude and name
	 * are stored in one write, unlike the separately committed truck fields.
	 */
	public static void setSelectedPickup(Context ctx, String latitude,String longitude,String name){
		Log.v("SharedPref pickup:", "set:"+latitude+"&&"+longitude+"&&"+name);
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("selected_pickup_lat", latitude);
		edit.putString("selected_pickup_long", longitude);
		edit.putString("selected_pickup_name", name);
		edit.commit();
	}
	/**
	 * Each pickup getter reads one key and returns an empty string when no pickup has been saved
	 * or after any clear method has run.
	 */
	public static String getSelectedPickupLat(Context ctx){
		Log.v("SharedPreferenece:: ", "selected_pickup_lat get ::");
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		String latitude = prefs.getString("selected_pickup_lat","");
		System.out.println("selected_pickup_lat is:: "+latitude);
		return latitude;
	}
	public static String getSelectedPickupLong(Context ctx){
		Log.v("SharedPreferenece:: ", "selected_pickup_long get ::");
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		String longitude = prefs.getString("selected_pickup_long","");
		System.out.println("selected_pickup_long is:: "+longitude);
		return longitude;
	}
	public static String getSelectedPickupName(Context ctx){
		Log.v("SharedPreferenece:: ", "selected_pickup_name get ::");
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		String name = prefs.getString("selected_pickup_name","");
		System.out.println("selected_pickup_name is:: "+name);
		return name;
	}
	/**
	 * Stores the station as three keys in one commit, and every clear method removes all three.
	 */
	public static void setServiceStation(Context ctx, String latitude,String longitude,String name){
		Log.v("SharedPref servicestn:", "set:"+latitude+"&&"+longitude+"&&"+name);
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("service_station_latitude", latitude);
		edit.putString("service_station_longitude", longitude);
		edit.putString("service_station_name", name);
		edit.commit();
	}
	/**
	 * Returns the latitude saved by setServiceStation, or an empty string if none was saved or a
	 * clear method has run since.
	 */
	public static String getServiceStationLatitude(Context ctx){
		Log.v("SharedPreferenece:: ", "selected_pickup_lat get ::");
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		String latitude = prefs.getString("service_station_latitude","");
		System.out.println("service_lat is:: "+latitude);
		return latitude;
	}
	public static String getServiceStationLongitude(Context ctx){
		Log.v("SharedPreferenece:: ", "selected_pickup_long get ::");
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		String longitude = prefs.getString("service_station_longitude","");
		System.out.println("service_station_long is:: "+longitude);
		return longitude;
	}
	/**
	 * The trip state is a String, not a boolean, so getTripOn returns the exact text stored, or an
	 * empty string if it was never set. A check such as "true".equals(value) is case sensitive. No
	 * clear method removes isTripOn.
	 */
	public static void setTripOn(Service ctx, String booleanValue)
    {
		Log.v("SharedPref isTripOn:", "set ::"+booleanValue);
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("isTripOn",booleanValue);
        editor.commit();
    }
    public static String getTripOn(Activity ctx)
    {
    	Log.v("SharedPreferenece:: ", "isTripOn get ::");
    	prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
    	String booleanValue = prefs.getString("isTripOn","");
    	System.out.println("isTripOn  is:: "+booleanValue);
	  	return booleanValue;
	}
    /**
     * This Activity overload writes the same isTripOn key as the Service overload above.
     */
    public static void setTripOn(Activity ctx, String booleanValue)
    {
		Log.v("SharedPref isTripOn:", "set ::"+booleanValue);
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("isTripOn",booleanValue);
        editor.commit();
    }
    /**
     * Removals are queued on one editor and applied by a single commit, so the keys disappear
     * together. Removing a key that is not present has no effect.
     */
    public static void clearTripData(Service ctx){
    	prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor  edit = prefs.edit();
		edit.remove("selectedTruckLong");
    	edit.remove("selectedTruckLat");
    	edit.remove("selected_truck_id");
    	edit.remove("transaction_id");
    	edit.remove("service_station_name");
    	edit.remove("service_station_latitude");
    	edit.remove("service_station_longitude");
    	edit.remove("selected_pickup_name");
    	edit.remove("selected_pickup_long");
    	edit.remove("selected_pickup_lat");
    	edit.remove("chosen_car");
    	edit.remove("Waitingtime");
    	edit.commit();
    	Log.v("SharedPreferenece:: ", "logoutDataRemove ::");
    }
    /**
     * Removes the same keys as the Service overload except Waitingtime, which this overload leaves
     * in place.
     */
    public static void clearTripData(Activity ctx){
    	prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor  edit = prefs.edit();
		edit.remove("selectedTruckLong");
    	edit.remove("selectedTruckLat");
    	edit.remove("selected_truck_id");
    	edit.remove("transaction_id");
    	edit.remove("service_station_name");
    	edit.remove("service_station_latitude");
    	edit.remove("service_station_longitude");
    	edit.remove("selected_pickup_name");
    	edit.remove("selected_pickup_long");
    	edit.remove("selected_pickup_lat");
    	edit.remove("chosen_car");
    	edit.commit();
    	Log.v("SharedPreferenece:: ", "logoutDataRemove ::");
    }
    /**
     * The profile keys custMobileNo, customerFname, customerLname and customerImg are cleared only
     * by clearAllData, not by clearTripData.
     */
    public static void setCustMobileNo(Activity ctx, String mobno){
		Log.v("SharedPref custMobNo:", "set:"+mobno);
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("custMobileNo", mobno);
		edit.commit();
	}
	/**
	 * Returns an empty string before setCustMobileNo has run or after clearAllData.
	 */
	public static String getCustMobileNo(Activity ctx){
		Log.v("SharedPreferenece:: ", "custMobileNo get ::");
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		String mobileNo = prefs.getString("custMobileNo","");
		System.out.println("custMobileNo id is:: "+mobileNo);
		return mobileNo;
	}
	public static void setCustomerLname(Activity ctx, String customerLname){
		Log.v("SharedPref custLname:", "set ::"+customerLname);
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("customerLname", customerLname);
		edit.commit();
	}
	public static String getCustomerLname(Activity ctx){
		Log.v("SharedPreferenece:: ", "customerLname get ::");
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		String customerLname = prefs.getString("customerLname","");
		System.out.println("customerLname id is:: "+customerLname);
		return customerLname;
	}
	public static void setCustomerFname(Activity ctx, String customerFname){
		Log.v("SharedPref custFname:", "set ::"+customerFname);
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("customerFname", customerFname);
		edit.commit();
	}
	public static String getCustomerFname(Activity ctx){
		Log.v("SharedPreferenece:: ", "getCustomerImage get ::");
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		String customerFname = prefs.getString("customerFname","");
		System.out.println("customerFname id is:: "+customerFname);
		return customerFname;
	}
	public static void setCustomerImage(Activity ctx, String userImg){
		Log.v("SharedPref userImg:: ", "set ::"+userImg);
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("customerImg", userImg);
		edit.commit();
	}
	public static String getCustomerImage(Activity ctx){
		Log.v("SharedPreferenece:: ", "getCustomerImage get ::");
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		String userImg = prefs.getString("customerImg","");
		System.out.println("customerImg id is:: "+userImg);
		return userImg;
	}
	
	/**
	 * Amount is not removed by either clear method, so an earlier amount stays readable until
	 * setAmount overwrites it.
	 */
	public static String getAmount(Activity ctx){
		Log.v("SharedPreferenece:: ", "Amount get ::");
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		String amount = prefs.getString("Amount","");
		System.out.println("Amount is:: "+amount);
		return amount;
	}
	public static void setAmount(Activity ctx, String amount){
		Log.v("SharedPref Amount:", "Amount:"+amount);
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("Amount", amount);
		edit.commit();
	}
	/**
	 * The password is stored as given in the app-private file, and the log line prints no value.
	 * clearAllData removes it.
	 */
	public static void setPassword(Activity ctx, String password){
		Log.v("SharedPref password:", "set:");
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("password", password);
		edit.commit();
	}
	/**
	 * Returns an empty string when no password is stored, for example right after clearAllData.
	 */
	public static String getPassword(Activity ctx){
		Log.v("SharedPreferenece:: ", "password get ::");
		prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		String password = prefs.getString("password","");
		System.out.println("custMobileNo id is:: ");
		return password;
	}
	/**
	 * Accepts any Context and removes the trip keys plus language, profile, password and customer
	 * id in one commit. It leaves requestId, pickup_up_flag, trip_id, isTripOn, Amount and
	 * Waitingtime in place.
	 */
	public static void clearAllData(Context ctx){
    	prefs = ctx.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor  edit = prefs.edit();
		edit.remove("selectedTruckLong");
    	edit.remove("selectedTruckLat");
    	edit.remove("selected_truck_id");
    	edit.remove("transaction_id");
    	edit.remove("service_station_name");
    	edit.remove("service_station_latitude");
    	edit.remove("service_station_longitude");
    	edit.remove("selected_pickup_name");
    	edit.remove("selected_pickup_long");
    	edit.remove("selected_pickup_lat");
    	edit.remove("chosen_language");
    	edit.remove("password");
    	edit.remove("custMobileNo");
    	edit.remove("customerLname");
    	edit.remove("customerFname");
    	edit.remove("customerImg");
    	edit.remove("chosen_car");
    	edit.remove("customer_id");
    	edit.commit();
    	Log.v("SharedPreferenece:: ", "logoutDataRemove ::");
    }
	
}
