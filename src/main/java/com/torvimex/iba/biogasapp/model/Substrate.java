package com.torvimex.iba.biogasapp.model;

import java.io.Serializable;

/**
 * A torvimex substrate. Its output fields are derived from dryMatter, gasFactor and methaneContent
 * by setOutputValues and do not update automatically when those change.
 */
public class Substrate implements Serializable {

	// TS-suspended substance
	// OTS-organic substance
	// g/l -gm/Liter
	// KWhel kw hour


	private String title;
	private double dryMatter; //TS percentage, stored without the % symbol (40% means 40)
	private double gasFactor; // gas factor or Gas yield (l/ kg OTS)(Standart liter)
	private double methaneContent; // in %, stored without the % symbol (40% means 40)
	private int imageResource;

	public double getDryMatter()
	{
		return dryMatter;
	}
	/**
	 * Does not recompute the outputs; call setOutputValues afterwards.
	 */
	public void setDryMatter(int dryMatter)
	{
		this.dryMatter = dryMatter;
	}
	public double getGasFactor()
	{
		return gasFactor;
	}
	/**
	 * As with setDryMatter, the outputs keep their old values until setOutputValues runs.
	 */
	public void setGasFactor(int gasFactor)
	{
		this.gasFactor = gasFactor;
	}
	public double getMethaneContent()
	{
		return methaneContent;
	}
	public void setMethaneContent(int methaneContent)
	{
		this.methaneContent = methaneContent;
	}

	private double gasOutput;
	private double electricityOutPut;
	private double lpdEquivalent;
	private double slurryOutput;
	private double fertilizerOutput;
	private double co2Reduction;
	private int defaultQty = 1;

	public double getGasOutput() {
		return gasOutput;
	}

	public void setGasOutput(double gasOutput) {
		this.gasOutput = gasOutput;
	}

	public double getElectricityOutPut() {
		return electricityOutPut;
	}

	public void setElectricityOutPut(double electricityOutPut) {
		this.electricityOutPut = electricityOutPut;
	}

	public double getLpdEquivalent() {
		return lpdEquivalent;
	}

	public void setLpdEquivalent(double lpdEquivalent) {
		this.lpdEquivalent = lpdEquivalent;
	}

	public double getSlurryOutput() {
		return slurryOutput;
	}

	public void setSlurryOutput(double slurryOutput) {
		this.slurryOutput = slurryOutput;
	}

	public double getFertilizerOutput() {
		return fertilizerOutput;
	}

	public void setFertilizerOutput(double fertilizerOutput) {
		this.fertilizerOutput = fertilizerOutput;
	}

	public double getCo2Reduction() {
		return co2Reduction;
	}

	public void setCo2Reduction(double co2Reduction) {
		this.co2Reduction = co2Reduction;
	}

	@Override
	public String toString() {
		return title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Substrate(String title, double dryMatter, double gasFactor, double methaneContent, int imgResId) {
		this.title = title;
		this.dryMatter = dryMatter;
		this.gasFactor = gasFactor;
		this.methaneContent = methaneContent;
		imageResource = imgResId;

		// The fields are assigned first because setOutputValues reads gasFactor and
		// methaneContent. Outputs start out computed for a quantity of 1.
		setOutputValues(dryMatter, defaultQty);
	}


	public int getImageResource() {
		return imageResource;
	}

	public void setImageResource(int imageResource) {
		this.imageResource = imageResource;
	}

	/**
	 * Overwrites dryMatter and defaultQty, then recomputes every output. Example with ts 10,
	 * gasFactor 50, methane 60 and quantity 1: gas 0.5, electricity about 1.056, LPD 0.2, slurry
	 * 0.4, fertilizer 0.00004, CO2 422.1.
	 */
	public void setOutputValues(double ts, int defaultQty) {
		this.dryMatter = ts;
		this.defaultQty = defaultQty;

		//1.  Measurement affordance = dry matter * gas factor in liter
		//2.  Gas output = (Measurement affordance)/1000 (m3/t)
		gasOutput = (this.dryMatter * gasFactor);
		// gasOutput stays per unit and is never multiplied by the quantity; every output after it
		// is.
		gasOutput = gasOutput / 1000; //conversion to m3/t

		//3.  Electricity output = gas output *19/3.6*0.4, multiplied by the quantity
		electricityOutPut = ((gasOutput * 19) / 3.6) * 0.4 * defaultQty;

		/*
		 * 4.  LPD equivalent = gas output * 0.40, multiplied by the quantity
		 */
		lpdEquivalent = gasOutput * 0.4 * defaultQty;

		/*
		 * 5.  Slurry output = 1 - gas output*1.2, multiplied by the quantity
		 */
		slurryOutput = 1 - (gasOutput * 1.2);

		//6.  fertilizer output = (dry mater*Slurry); the slurry already holds the quantity
		slurryOutput = slurryOutput * defaultQty;
		fertilizerOutput = (slurryOutput * this.dryMatter) / 100000;


		// values for co2
		co2Reduction = (gasOutput * methaneContent * 0.67) * 21;
		co2Reduction = co2Reduction * defaultQty;

	}


}
