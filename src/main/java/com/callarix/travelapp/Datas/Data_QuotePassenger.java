package com.callarix.travelapp.Datas;

/**
 * Element type of the booking's qpassengers, which nothing sets; no fields are kept.
 */
public class Data_QuotePassenger {
}
