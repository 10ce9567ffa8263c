/*
 * Works out the next burn moment, two days before Labor Day at the hour LaborDay sets, and the
 * time left until it. The constructor fixes that date once, using the year LaborDay reads at
 * construction, and later calls measure against it.
 */
package tortator.burningman.countdown;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class BurnDay {
	private Calendar cNextYearBurningMan;
	private int nNextBurnDayYear = 0;
	private LaborDay ld = null;
	
	public BurnDay() {
		ld = new LaborDay();
		GetCurrentYearAndBurnDayYear();
	}
	
	public Calendar getNextBurnDate(){
		return cNextYearBurningMan;
	}
	
	private void GetCurrentYearAndBurnDayYear() {
		Calendar cBurnDate = ld.CalculateLaborDay(ld.nCurrentYear);
		cBurnDate.add(Calendar.DAY_OF_YEAR, -2);
		
		Calendar cNow = GregorianCalendar.getInstance();
		cNow.setTimeZone(ld.tz);
		
		// A burn moment at or before now (difference under 1 ms) counts as missed, so the next
		// year's date is used.
		if (cBurnDate.getTimeInMillis() - cNow.getTimeInMillis() < 1) {
			//we missed this year.  Set to next year burn date
			nNextBurnDayYear = ld.nCurrentYear + 1;
		}
		else {
			nNextBurnDayYear = ld.nCurrentYear;
		}
		
		//calc day two days before the target year's labor day
		cNextYearBurningMan = ld.CalculateLaborDay(nNextBurnDayYear);
		cNextYearBurningMan.add(Calendar.DAY_OF_YEAR, -2);
		
	}
	
	
	public long  GetTimeTilManBurns() {
		//milliseconds from now until the next burn
		Calendar cNow = GregorianCalendar.getInstance();
		cNow.setTimeZone(ld.tz);
		return cNextYearBurningMan.getTimeInMillis() - cNow.getTimeInMillis();
		
	}

	public int getDifference(Calendar startDate, Calendar endDate){
		
	    long diff = endDate.getTimeInMillis() - startDate.getTimeInMillis();

	    long seconds = diff/1000;

	    // The cast applies to seconds before dividing, so whole days truncate toward zero:
	    // 90,000,000 ms gives 90,000 s and then 1 day.
	    int Days = (int) (seconds) / (60 * 60 * 24);
	    
	    return Days;
	}
	
	public int GetDaysTilManBurns(long milliseconds) {
	    long seconds = milliseconds/1000;
	    int Days = (int) (seconds) / (60 * 60 * 24);
	    return Days;
	}
	
}
