/*
 * Copies dates between SWT DateTime widgets and java.util.Date values by way of a
 * GregorianCalendar, using year, month and day only.
 */
package ec.gob.sri.dimm.abt.ui.paginas.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.eclipse.swt.widgets.DateTime;

/**
 * 
 * Clase que permite la manipulación de los controles DateTime para el registro de información de fechas.
 *
 */
public final class AyudanteDateTime {

    private AyudanteDateTime() {
    }

    public static void setDate(DateTime widget,
                               Date fecha) {
        GregorianCalendar cFecha = new GregorianCalendar();
        // With a null date the calendar keeps the current moment, so the widget shows today.
        if (fecha != null) {
            cFecha.setTime(fecha);
        }
        widget.setYear(cFecha.get(Calendar.YEAR));
        // Calendar and DateTime both count months from zero, so the value passes through
        // unchanged.
        widget.setMonth(cFecha.get(Calendar.MONTH));
        widget.setDay(cFecha.get(Calendar.DAY_OF_MONTH));
    }

    public static Date getDate(DateTime widget) {
        GregorianCalendar cFecha = new GregorianCalendar();
        // Only the date fields are set, so hours, minutes and seconds keep the time of the call.
        cFecha.set(widget.getYear(), widget.getMonth(), widget.getDay());
        return cFecha.getTime();
    }
}
