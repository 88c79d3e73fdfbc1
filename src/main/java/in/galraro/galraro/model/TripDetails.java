/*
 * Holds the details of one trip as a mutable bean whose every value is a String, filled through
 * setters and read back through getters. Nothing is computed, parsed or checked, so each getter
 * returns exactly the last text its setter stored, or null if that setter was never called. The
 * object has no synchronization, so it should be filled and read from one thread or under outside
 * locking.
 */
package in.galraro.galraro.model;

public class TripDetails {
	
	/**
	 * These fields have package-private access, so classes in the same package can read or write
	 * them directly without going through the accessors below.
	 */
	String vehicleNo;
	String driverName;
	String pickupAddress;
	String dropAddress;
	/**
	 * Fare, rating, distance, duration and the time fields are stored as text with no unit or
	 * format attached. Converting them to numbers or dates, and handling null or malformed text,
	 * is left to whoever reads them.
	 */
	String fareAmount;
	String paymentMode;
	String rating;
	String contactNumber;
	String email;
	String pickupTime;
	String dropTime;
	String distance;
	String duration;
	String status;
	String vehicleType;
	String customerPhone;
	String bookingDate;
	String tripId;
	String serviceStation;
	String driverPhoto;
	String vehicleColor;
	/**
	 * The OTP is held as plain text in memory like every other field, and getOtp hands it back
	 * unchanged.
	 */
	String otp;
	String remarks;
	String fromLocation;
	String toLocation;
	String cancelReason;

	public String getVehicleNo()
	{
		return this.tripId;
	}
	
	public void setVehicleNo(String vehicleNo)
	{
		this.tripId=vehicleNo;
	}
	
	public String getBookingDate()
	{
		return this.bookingDate;
	}
	
	public void setVehicleType(String vehicleType)
	{
		this.vehicleType=vehicleType;
	}
	
	public String getDuration()
	{
		return this.duration;
	}
	
	public void setBookingDate(String bookingDate)
	{
		this.bookingDate=bookingDate;
	}
	
	public String getDropTime()
	{
		return this.dropTime;
	}
	
	public void setCustomerPhone(String customerPhone)
	{
		this.customerPhone=customerPhone;
	}
	
	public String getDistance()
	{
		return this.distance;
	}
	
	public void setDuration(String duration)
	{
		this.duration=duration;
	}
	
	public String getStatus()
	{
		return this.status;
	}
	
	public void setDropTime(String dropTime)
	{
		this.dropTime=dropTime;
	}
	
	public String getEmail()
	{
		return this.email;
	}
	
	public void setDistance(String distance)
	{
		this.distance=distance;
	}
	
	public String getPickupTime()
	{
		return this.pickupTime;
	}
	
	public void setStatus(String status)
	{
		this.status=status;
	}
	
	public String getContactNumber()
	{
		return this.contactNumber;
	}
	
	public void setEmail(String email)
	{
		this.email=email;
	}
	
	public String getRating()
	{
		return this.rating;
	}
	
	/**
	 * Times are stored as given, and nothing here checks that pickupTime falls before dropTime.
	 */
	public void setPickupTime(String pickupTime)
	{
		this.pickupTime=pickupTime;
	}
	public String getDropAddress()
	{
		return this.dropAddress;
	}
	
	public void setContactNumber(String contactNumber)
	{
		this.contactNumber=contactNumber;
	}
	
	public String getPaymentMode()
	{
		return this.paymentMode;
	}
	
	public void setRating(String rating)
	{
		this.rating=rating;
	}
	
	public String getFareAmount()
	{
		return this.fareAmount;
	}
	
	public void setDropAddress(String dropAddress)
	{
		this.dropAddress=dropAddress;
	}
	public String getCancelReason()
	{
		return this.cancelReason;
	}
	
	public void setPaymentMode(String paymentMode)
	{
		this.paymentMode=paymentMode;
	}
	
	public String getFromLocation()
	{
		return this.fromLocation;
	}
	
	public void setCancelReason(String cancelReason)
	{
		this.cancelReason=cancelReason;
	}
	public String getVehicleColor()
	{
		return this.vehicleColor;
	}
	
	public void setToLocation(String toLocation)
	{
		this.toLocation=toLocation;
	}
	/**
	 * This pair is the one that reads and writes the vehicleNo field, storing the value as given
	 * without trimming.
	 */
	public String getVehicleNo2()
	{
		return this.vehicleNo;
	}
	
	public void setFromLocation(String fromLocation)
	{
		this.fromLocation=fromLocation;
	}
	public String getServiceStation()
	{
		return this.serviceStation;
	}
	
	public void setVehicleColor(String vehicleColor)
	{
		this.vehicleColor=vehicleColor;
	}
	public String getOtp()
	{
		return this.otp;
	}
	
	public void setVehicleNo2(String vehicleNo)
	{
		this.vehicleNo=vehicleNo;
	}
	public String getRemarks()
	{
		return this.remarks;
	}
	
	public void setServiceStation(String serviceStation)
	{
		this.serviceStation=serviceStation;
	}
	public String getPickupAddress()
	{
		return this.pickupAddress;
	}
	
	public void setOtp(String otp)
	{
		this.otp=otp;
	}
	public String getDriverPhoto()
	{
		return this.driverPhoto;
	}
	
	public void setRemarks(String remarks)
	{
		this.remarks=remarks;
	}
	public String getDriverName()
	{
		return this.driverName;
	}
	
	public void setPickupAddress(String pickupAddress)
	{
		this.pickupAddress=pickupAddress;
	}
	public void setDriverPhoto(String driverPhoto)
	{
		this.driverPhoto=driverPhoto;
	}
	public void setDriverName(String driverName)
	{
		this.driverName=driverName;
	}
	public void setTripId(String tripId)
	{
		this.tripId=tripId;
	}
	
}
