package tortator.burningman.countdown;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class LaborDay {
	
	private int nTargetDay = 0;
    private int nMonth = 0;
    private int nEarliestDate = 0;
    private int nTh = 0;
    private int nDayOfSeptember = 0;
    public int nCurrentYear = 0;
    public TimeZone tz = null; 
    

	public LaborDay() {
		
		nTargetDay = 1;
		nMonth = Calendar.SEPTEMBER;
		tz = TimeZone.getTimeZone("America/Los_Angeles");
		// Get the Timezone Object
		nTh = 1;
		// With nTh = 1 this is day 1, the first date a first weekday can fall on.
		nEarliestDate = nTargetDay + (nTh-1) * 7; //the earliest day of the month the nth target day can fall on
		Calendar c = GregorianCalendar.getInstance();
    	c.setTimeZone(tz);
		//Get Current Year
    	nCurrentYear = c.get(Calendar.YEAR);
	}
	
	
	public int getEarliestDate() {
		return nEarliestDate;
	}

	/**
	 * Labor Day in the given year at 21:00, Los Angeles time.
	 */
	public Calendar CalculateLaborDay(int Year) {
		int nWeekDay =  GetWeekDayOfEarliestDate(Year);
		int nOffSet = FindOffset(nWeekDay);
		// Month overflow is not a concern, since the offset is at most 7 and the day stays in the
		// first week or so.
		Calendar cLaborDay = new GregorianCalendar(Year, nMonth, nEarliestDate + nOffSet, 21, 0, 0);
		cLaborDay.setTimeZone(tz);
		return  cLaborDay;
	}
	
	
	private int GetWeekDayOfEarliestDate(int Year) {

		//year is minus 1900
		Date d = new Date(Year - 1900, nMonth, nEarliestDate);  

		// Sunday is 0, so Monday lines up with nTargetDay.
		return d.getDay();
		
	}
	
	/**
	 * Days from the earliest date to the target weekday, for example weekday 3 gives 1 + 4 = 5,
	 * and weekday 0 gives 1.
	 */
	private int FindOffset(int nWeekDay) {
		int nOffset = 0;

		if (nTargetDay != nWeekDay) {
		    if (nTargetDay < nWeekDay){
		        nOffset = nTargetDay + (7 - nWeekDay);        //target day falls in the following week
		    }
		    else
		    {
		        nOffset = (nTargetDay) + (7 - (nWeekDay)) - 7;  //target day falls later in the same week
		    }
		
		}
		 return nOffset;
	}
	
	/**
	 * Stores only the day of the month, in nDayOfSeptember; nothing is returned.
	 */
	public void GetLaborDayofSeptember(int Year) {
		int nWeekDay = GetWeekDayOfEarliestDate(Year);
		int nOffset = FindOffset(nWeekDay);
		
		
		Date dHolidayDate = new Date(Year - 1900, nMonth, nEarliestDate + nOffset);		
		
		nDayOfSeptember = dHolidayDate.getDate(); 
	}
}
