/*
 * Holds the user's current hotel booking choice: the chosen hotel and room ids, prices, board,
 * flights, list positions of the rows ticked in pickers, the passenger and card picked, and promo
 * state. Instances are plain mutable holders. BoardAndRoomTypeDialog reads one from
 * InitialDataParser.getSelectedRoomDatas(), using its hotel id and base price to fetch prices and
 * its room and board positions to place the tick mark. The hotel image is kept in a static field,
 * so every instance shares it, and building any instance or calling its setter replaces or clears
 * it.
 */
package com.callarix.travelapp.Datas;

import android.graphics.Bitmap;

public class Data_SelectedRoomDatas {
	
	private int hotelId = 0;
	
	/**
	 * Starts as a one-element array whose single id the no-argument constructor sets to 1. The
	 * array is stored and returned by reference, so edits made through getRoomId change this
	 * object's state.
	 */
	private int[] roomId = new int[1];
	
	/**
	 * Neither constructor sets this, so it stays 0 until setSelectedHotelPosition is called.
	 */
	private int selectedHotelPosition;	
	
	private float basePrice;
	
	private float baseFullPrice;
	
	private float lowestPrice;
	
	/**
	 * Both constructors leave this at 0f; only setLowestPricePerPerson gives it a value.
	 */
	private float lowestPricePerPerson;
	
	private float totalPrice;
		
	/**
	 * Text form of totalPrice. setTotalPrice keeps the two in step, but setFormatedTotalPrice and
	 * the full constructor set it separately from the number.
	 */
	private String formatedTotalPrice;
	
	private String description;
	
	private String boardType;
	
	private String boardCode;
	
	private int outboundFlightId;
	
	private int inboundFlightId;
	
	private int selectedRoomPosition;
	
	private int selectedRoomIdPosition;
	
	private int selectedBoardPosition;
	
	private int selectedRoomPositionInSearchData;
	
	private int selectedPassengerPosition;
				
	/**
	 * The no-argument constructor starts this as "select_passenger".
	 */
	private String passengerSelectMode;
	
	/**
	 * Neither constructor sets this, so it stays null until setSelectedPassengerType is called.
	 */
	private String selectedPassengerType;
	
	private Data_BookPassenger selectedPassenger;
	
	/**
	 * Static, so there is one image for all instances: reading it from one instance may return an
	 * image set through another.
	 */
	private static Bitmap hotelImage;
	
	private Data_CardCharges selectedCard;
	
	private boolean promoCodeActivated;
	
	private float fullPrice;

	
	/**
	 * Resets all selection state to empty values: 0 for ids, prices and positions, "" for texts,
	 * and null for passenger and card. It also sets the shared hotelImage to null, so building a
	 * fresh instance discards the image for every existing one.
	 */
	public Data_SelectedRoomDatas(){
		roomId[0] = 1;
		hotelId = 0;
		basePrice = 0f;
		baseFullPrice = 0f;
		lowestPrice = 0f;
		totalPrice = 0f;
		formatedTotalPrice = "";
		description = "";
		boardType = "";
		boardCode = "";
		outboundFlightId = 0;
		inboundFlightId = 0;
		selectedRoomPosition = 0;
		selectedBoardPosition= 0;
		selectedRoomPositionInSearchData = 0;
		selectedPassengerPosition = 0;
		passengerSelectMode = "select_passenger";		
		selectedPassenger = null;
		hotelImage = null;
		selectedCard = null;	
		promoCodeActivated = false;
		fullPrice = 0f;
		selectedRoomIdPosition = 0;	
	}
	
	/**
	 * Copies each argument into its field as given, with no checks, and takes formatedTotalPrice
	 * as passed rather than deriving it from totalPrice. baseFullPrice, lowestPricePerPerson,
	 * selectedHotelPosition and selectedPassengerType keep Java defaults, while the promo flag,
	 * fullPrice and selectedRoomIdPosition are forced to false and 0.
	 */
	public Data_SelectedRoomDatas(int hotelId, int[] roomId, float basePrice, float lowestPrice, float totalPrice,
			String formatedTotalPrice, String description, String boardType, String boardCode, int outboundFlightId,
			int inboundFlightId, int selectedRoomPosition, int selectedBoardPosition,
			int selectedRoomPositionInSearchData, int selectedPassengerPosition,
			String passengerSelectMode, Data_BookPassenger selectedPassenger, Bitmap hotelImage, float cardCharge,
			Data_CardCharges selectedCard) {
		super();
		this.hotelId = hotelId;
		this.roomId = roomId;
		this.basePrice = basePrice;
		this.lowestPrice = lowestPrice;
		this.totalPrice = totalPrice;
		this.formatedTotalPrice = formatedTotalPrice;
		this.description = description;
		this.boardType = boardType;
		this.boardCode = boardCode;
		this.outboundFlightId = outboundFlightId;
		this.inboundFlightId = inboundFlightId;
		this.selectedRoomPosition = selectedRoomPosition;
		this.selectedBoardPosition = selectedBoardPosition;
		this.selectedRoomPositionInSearchData = selectedRoomPositionInSearchData;
		this.selectedPassengerPosition = selectedPassengerPosition;
		this.passengerSelectMode = passengerSelectMode;
		this.selectedPassenger = selectedPassenger;
		// Writes the static field, so the image passed here becomes the one every instance
		// returns.
		Data_SelectedRoomDatas.hotelImage = hotelImage;
		this.selectedCard = selectedCard;		
		this.promoCodeActivated = false;	
		this.fullPrice = 0f;		
		this.selectedRoomIdPosition = 0;	
	}

	public int getHotelId() {
		return hotelId;
	}

	public void setHotelId(int hotelId) {
		this.hotelId = hotelId;
	}

	public int[] getRoomId() {
		return roomId;
	}

	public void setRoomId(int[] roomId) {
		this.roomId = roomId;
	}

	public float getBasePrice() {
		return basePrice;
	}

	public void setBasePrice(float basePrice) {
		this.basePrice = basePrice;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBoardType() {
		return boardType;
	}

	public void setBoardType(String boardType) {
		this.boardType = boardType;
	}

	public String getBoardCode() {
		return boardCode;
	}

	public void setBoardCode(String boardCode) {
		this.boardCode = boardCode;
	}

	public int getOutboundFlightId() {
		return outboundFlightId;
	}

	public void setOutboundFlightId(int outboundFlightId) {
		this.outboundFlightId = outboundFlightId;
	}

	public int getInboundFlightId() {
		return inboundFlightId;
	}

	public void setInboundFlightId(int inboundFlightId) {
		this.inboundFlightId = inboundFlightId;
	}

	/**
	 * BoardAndRoomTypeDialog compares this with each board row's position to decide which row
	 * shows the tick.
	 */
	public int getselectedBoardPosition() {
		return selectedBoardPosition;
	}

	public void setselectedBoardPosition(int selectedBoardPosition) {
		this.selectedBoardPosition = selectedBoardPosition;
	}

	public int getSelectedRoomPosition() {
		return selectedRoomPosition;
	}

	public void setSelectedRoomPosition(int selectedRoomPosition) {
		this.selectedRoomPosition = selectedRoomPosition;
	}

	public float getLowestPrice() {
		return lowestPrice;
	}

	public void setLowestPrice(float lowestPrice) {
		this.lowestPrice = lowestPrice;
	}
	
	public float getTotalPrice() {
		return totalPrice;
	}

	/**
	 * Also rewrites formatedTotalPrice with two decimals in the default locale. For example,
	 * 149.5f gives "149.50", or "149,50" where the locale uses a comma separator.
	 */
	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
		formatedTotalPrice = String.format("%.2f", totalPrice );
	}

	public String getFormatedTotalPrice() {
		return formatedTotalPrice;
	}

	/**
	 * Changes only the text, so totalPrice keeps its old value. The next setTotalPrice call
	 * overwrites this text.
	 */
	public void setFormatedTotalPrice(String formatedTotalPrice) {
		this.formatedTotalPrice = formatedTotalPrice;
	}

	public int getSelectedRoomPositionInSearchData() {
		return selectedRoomPositionInSearchData;
	}

	public void setSelectedRoomPositionInSearchData(
			int selectedRoomPositionInSearchData) {
		this.selectedRoomPositionInSearchData = selectedRoomPositionInSearchData;
	}

	public int getSelectedPassengerPosition() {
		return selectedPassengerPosition;
	}

	public void setSelectedPassengerPosition(int selectedPassengerPosition) {
		this.selectedPassengerPosition = selectedPassengerPosition;
	}

	public String getPassengerSelectMode() {
		return passengerSelectMode;
	}

	public void setPassengerSelectMode(String passengerSelectMode) {
		this.passengerSelectMode = passengerSelectMode;
	}

	public Data_BookPassenger getSelectedPassenger() {
		return selectedPassenger;
	}

	public void setSelectedPassenger(Data_BookPassenger selectedPassenger) {
		this.selectedPassenger = selectedPassenger;
	}

	public String getSelectedPassengerType() {
		return selectedPassengerType;
	}

	public void setSelectedPassengerType(String selectedPassengerType) {
		this.selectedPassengerType = selectedPassengerType;
	}

	public int getSelectedHotelPosition() {
		return selectedHotelPosition;
	}

	public void setSelectedHotelPosition(int selectedHotelPosition) {
		this.selectedHotelPosition = selectedHotelPosition;
	}

	public Bitmap getHotelImage() {
		return hotelImage;
	}

	/**
	 * Sets the static image, which affects every instance, not only this one.
	 */
	public void setHotelImage(Bitmap hotelImage) {
		Data_SelectedRoomDatas.hotelImage = hotelImage;
	}

	public Data_CardCharges getSelectedCard() {
		return selectedCard;
	}

	public void setSelectedCard(Data_CardCharges selectedCard) {
		this.selectedCard = selectedCard;
	}

	public float getLowestPricePerPerson() {
		return lowestPricePerPerson;
	}

	public void setLowestPricePerPerson(float lowestPricePerPerson) {
		this.lowestPricePerPerson = lowestPricePerPerson;
	}

	public float getBaseFullPrice() {
		return baseFullPrice;
	}

	public void setBaseFullPrice(float baseFullPrice) {
		this.baseFullPrice = baseFullPrice;
	}

	public boolean isPromoCodeActivated() {
		return promoCodeActivated;
	}

	public void setPromoCodeActivated(boolean promoCodeActivated) {
		this.promoCodeActivated = promoCodeActivated;
	}

	public float getFullPrice() {
		return fullPrice;
	}

	public void setFullPrice(float fullPrice) {
		this.fullPrice = fullPrice;
	}

	public int getSelectedRoomIdPosition() {
		return selectedRoomIdPosition;
	}

	public void setSelectedRoomIdPosition(int selectedRoomIdPosition) {
		this.selectedRoomIdPosition = selectedRoomIdPosition;
	}


}
