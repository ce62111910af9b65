/*
 * Collects the XML Schema validation problems that a SAX parser reports into one text report, one
 * "Linea, Columna, Mensaje" line for each problem kept. Warnings, errors and fatal errors all go
 * through printException, which picks the wording from the cvc code in the parser's message. It
 * rewrites cvc-type messages, rewrites cvc-complex-type messages, drops facet messages and keeps
 * any other message as it came. The buffer and counter are never reset, so one instance gathers
 * every problem it is handed.
 */
package ec.gob.sri.dimm.api.validacion.esquema;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ValidacionXSDErrorHandler extends DefaultHandler {

    /**
     * Counts only the problems appended to buffer; dropped facet messages add nothing.
     */
    private int errorCount = 0;
    private static final String MIN_INCLUSIVE = "cvc-minInclusive-valid";
    private static final String MAX_INCLUSIVE = "cvc-maxInclusive";
    private static final String COMPLEX_TYPE = "cvc-complex-type";
    private static final String CVC_TYPE = "cvc-type";
    private static final String CVC_LENGTH = "cvc-length-valid";
    private static final String CVC_MIN_LENGTH = "cvc-minLength-valid";
    private static final String CVC_MAX_LENGTH = "cvc-maxLength-valid";
    private static final String CVC_ENUM = "cvc-enumeration";
    private final StringBuffer buffer = new StringBuffer(1500);

    /**
     * No callback rethrows, so the handler itself never ends parsing early.
     */
    @Override
    public void warning(SAXParseException e) throws SAXException {
        printException(e);
    }

    @Override
    public void error(SAXParseException e) throws SAXException {
        printException(e);
    }

    @Override
    public void fatalError(SAXParseException e) throws SAXException {
        printException(e);
    }

    private void printException(SAXParseException e) {
        boolean estaImpreso = false;
        // This check runs first and sets estaImpreso, so the branches below skip a message it has
        // already reported.
        if (e.getMessage().contains(CVC_TYPE)) {
            errorCount++;
            buffer.append(String.format("Linea: %s, Columna: %s, Mensaje: %s\n",
                    e.getLineNumber(),
                    e.getColumnNumber(),
                    convertirMensaje(e.getMessage())));
            estaImpreso = true;
        }

        // Facet errors are skipped here; they are reported together with their cvc-type error
        if (e.getMessage().contains(COMPLEX_TYPE) && !estaImpreso) {
            errorCount++;
            buffer.append(String.format("Linea: %s, Columna: %s, Mensaje: %s\n",
                    e.getLineNumber(),
                    e.getColumnNumber(),
                    convertirMensajeContenidoInvalido(e.getMessage())));
            estaImpreso = true;
        } else if (!e.getMessage().matches("(cvc-pattern-valid|" + MIN_INCLUSIVE + "|"
                + CVC_ENUM + "|" + MAX_INCLUSIVE + "|" + CVC_LENGTH + "|"
                + CVC_MIN_LENGTH + "|" + CVC_MAX_LENGTH + ").*") && !estaImpreso) {
            // Reached only when the message does not start with one of the listed facet codes,
            // because matches must cover the whole message.
            errorCount++;
            buffer.append(String.format("Linea: %s, Columna: %s, Mensaje: %s\n",
                    e.getLineNumber(),
                    e.getColumnNumber(),
                    e.getMessage()));
            estaImpreso = true;
        }
        if (errorCount == 100) {
            return;
        }
    }

    private static String convertirMensaje(String message) {
        try {
            String valor = null;
            String elemento = null;
            // Matches a single-quoted token with whitespace on both sides; for "The value 'abc' of
            // element 'cantidad' is not valid" it finds " 'abc' " and then " 'cantidad' ", with
            // the spaces and quotes kept.
            Pattern patron = Pattern.compile("\\s'[^']*'\\s");
            Matcher encaja = patron.matcher(message);
            if (encaja.find()) {
                valor = encaja.group(0);
                // With only one such token, group(0) throws IllegalStateException, which the catch
                // turns into the fallback text.
                encaja.find();
                elemento = encaja.group(0);
            }
            return String.format("El elemento '%s' tiene un valor incorrecto: %s", elemento, valor);
        } catch (Exception e) {
            return String.format("El XML esta mal formato: %s", message);
        }
    }

    private String convertirMensajeContenidoInvalido(String message) {
        try {
            String elemento = null;
            // For "One of '{cantidad}' is expected", the \W\w+\W branch matches the braced name;
            // if nothing matches, elemento stays null and is printed as "null".
            Pattern patron = Pattern.compile("\\s+'(\\W\\w+\\W|\\w+)'(\\s+|.)");
            Matcher encaja = patron.matcher(message);
            if (encaja.find()) {
                elemento = encaja.group(0);
                // The element name is taken from the second quoted token when there is one,
                // otherwise from the first.
                if (encaja.find()) {
                    elemento = encaja.group(0);
                }
            }
            return String.format("La información ingresada es incompleta. Por favor verifique el elemento %s.", elemento);
        } catch (Exception e) {
            return String.format("El XML esta mal formado.");
        }
    }

    /**
     * Holds every line gathered so far, in arrival order; reading it does not clear it.
     */
    public String getErrors() {
        return buffer.toString();
    }
}
