/*
 * Builds an HTML summary receipt for a tax-benefits model. A template bundled on the classpath is
 * read into a string, and a map of placeholder names to display strings is filled from the model.
 * Each %name% marker in the template is replaced from that map, and the result is written to a
 * talon_resumen folder under the user's home directory. The colocar methods share the instance map
 * dataTalonResumen, and the header step must run first because later steps read its
 * fechaConstitucion entry. Most benefit sections sum nullable amounts as doubles, turn the total
 * into a BigDecimal, apply a catalog rate through getPorcentaje, and format both values for
 * display.
 */
package ec.gob.sri.dimm.abt.modelo.talonresumen;

import ec.gob.sri.dimm.abt.modelo.NemonicoCatalogoEnum;
import ec.gob.sri.dimm.abt.modelo.obj.CreditoExterior;
import ec.gob.sri.dimm.abt.modelo.obj.FideicomisoFondo;
import ec.gob.sri.dimm.abt.modelo.obj.IFIExterior;
import ec.gob.sri.dimm.abt.modelo.obj.InversionSectorSustitucion;
import ec.gob.sri.dimm.abt.modelo.obj.LugarRealizacion;
import ec.gob.sri.dimm.abt.modelo.obj.ModeloBeneficiosTributarios;
import ec.gob.sri.dimm.abt.modelo.obj.ProveedorProduccionLimpia;
import ec.gob.sri.dimm.abt.modelo.obj.SectorEconomicoInversion;
import ec.gob.sri.dimm.abt.modelo.obj.Trabajador;
import ec.gob.sri.dimm.abt.modelo.obj.UbicacionZona;
import ec.gob.sri.dimm.abt.modelo.obj.confirmable.AgroSilviCultura;
import ec.gob.sri.dimm.abt.modelo.obj.confirmable.ComercializacionDistribucionCombustible;
import ec.gob.sri.dimm.abt.modelo.obj.confirmable.DesarrolloSoftware;
import ec.gob.sri.dimm.abt.modelo.obj.confirmable.ExoneracionCincoAnios;
import ec.gob.sri.dimm.abt.modelo.obj.confirmable.RebajaIRZEDE;
import ec.gob.sri.dimm.abt.modelo.obj.validable.CreditoCapitalAccionario;
import ec.gob.sri.dimm.abt.modelo.obj.validable.DeduccionAdicional;
import ec.gob.sri.dimm.abt.modelo.obj.validable.DiferimientoPagoIR;
import ec.gob.sri.dimm.abt.modelo.obj.validable.ExclusionCalculoAnticipoCOPCI;
import ec.gob.sri.dimm.abt.modelo.obj.validable.GastoProduccionLimpia;
import ec.gob.sri.dimm.abt.modelo.obj.validable.ImportacionZEDE;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InversionFideicomisoFondo;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InversionPagoTrabajador;
import ec.gob.sri.dimm.abt.modelo.obj.validable.TransferenciaExterior;
import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Instances keep state between calls: the filled placeholder map stays on the object. Each
 * generation puts the same fixed set of keys unconditionally, so a second run on the same instance
 * overwrites every earlier value.
 */
public class TalonResumenABT {
    
    /**
     * Holds the same file name as the literal that the generation method uses for both the
     * classpath template and the output file.
     */
    public static final String PLANTILLA_TALON_RESUMEN = "ABT_talonResumen.html";
    /**
     * Maps a placeholder name to its display string. The colocar methods fill it and the
     * substitution step reads it. A template marker is replaced only when the text between its
     * percent signs equals a key, so keys are matched with the exact spellings used here, such as
     * vakorExclusionCopci and valorBeeneficioGastosMercadosInter.
     */
    private Map<String,String> dataTalonResumen = new HashMap<String,String>();
    /**
     * Numerically equal to BigDecimal.ZERO; it is the starting value for the running sums and
     * rates.
     */
    public static final BigDecimal ZERO = new BigDecimal("0");

    /**
     * Método que con los datos de informe, formatea reporte en formato HTML para que informante pueda leer
     *
     * @param modelo
     * @return File
     */
    public File generarTalonResumen(final ModeloBeneficiosTributarios modelo) {
        PluginLogger.logInfo("generarTalonResumen::Se procedera a generar el Talon Resumen para Anexo ABT!!", "ec.gob.sri.dimm.abt.modelo");
        String dir1 = File.separator + ".dimmData";
        String dir2 = File.separator + "talon_resumen";
        String userHome = System.getProperty("user.home");
        // The output folder is built in two levels, ~/.dimmData first and then talon_resumen
        // inside it. mkdir creates only the last path element, so the parent has to exist before
        // the child is made.
        String rutaCompleta = userHome + dir1;
        File folder = new File(rutaCompleta);
        if (folder.exists()) {
            System.out.println("ya existe el directorio:" + rutaCompleta);
        } else {
            folder.mkdir();
        }
        rutaCompleta = rutaCompleta + dir2;
        folder = new File(rutaCompleta);
        if (folder.exists()) {
            System.out.println("ya existe el directorio:" + rutaCompleta);
        } else {
            folder.mkdir();
        }
        // The leading slash makes getResourceAsStream resolve the path from the classpath root
        // rather than from this class's package.
        String rutaOrigen = "/resources/";
        String nombreArchivo = "ABT_talonResumen.html";
        String rutaOrigenTemp = rutaOrigen + nombreArchivo;
        String stringPlatillaTResumen = obtenerPlantillaTalonResumen(rutaOrigenTemp);
        // Filling the map must come before substitution; this call also refreshes every key stored
        // on this instance.
        Map<String,String> dataTResumen = generarTalonResumenData(modelo);
        String talonResumenFinal = getPlantillaConData(dataTResumen,stringPlatillaTResumen);
        PluginLogger.logInfo("generarTalonResumen:: talonResumenFinal-->" + talonResumenFinal, "ec.gob.sri.dimm.abt.modelo");
        // Output uses the same fixed file name on every run, so a later run replaces the file
        // written by an earlier one.
        return guardarTalonResumen(rutaCompleta, nombreArchivo, talonResumenFinal);
    }

    /**
     * Permite guardar el contenido del talon resumen en un directorio
     * 
     * @param directorio el directorio en donde se va a guardar el archivo
     * @param nombreArchivo nombre del archivo a guardar
     * @param talonResumenFinal el contenido a escribir en el archivo.
     */
    private File guardarTalonResumen(String directorio, String  nombreArchivo, String talonResumenFinal) {
         OutputStreamWriter oos = null;
         File archivo = null;

         try {
             archivo = new File(directorio, nombreArchivo);
             // FileOutputStream without the append flag truncates any existing file.
             // OutputStreamWriter without a charset encodes with the platform default, which
             // matches how the template is decoded.
             oos = new OutputStreamWriter(new FileOutputStream(archivo));
             oos.write(talonResumenFinal);
         } catch (IOException ioe) {
             // A write failure surfaces as an unchecked exception that carries the directory, so
             // callers need not declare IOException.
             throw new RuntimeException("guardarTalonResumen()::directorio" + directorio, ioe);
         } finally {
             // Closing in finally flushes the writer. If close fails, that exception is wrapped
             // and thrown, and it replaces any exception already leaving the try block.
             if (oos != null) {
                 try {
                     oos.close();
                 } catch (IOException e) {
                     throw new RuntimeException(e);
                 }
             }
             oos = null;
             talonResumenFinal = null;
         }
        // Reached only when both writing and closing succeeded.
        return archivo;
    }
    
    
    /**
     * Builds one regular expression from every map key and replaces all markers in a single pass.
     * For keys periodoAnio and razonSocial the pattern is %(periodoAnio|razonSocial|)%, so the
     * text %razonSocial% matches with group 1 equal to razonSocial and is replaced by that key's
     * value. The parameter shadows the field of the same name. Keys go into the pattern without
     * regex escaping, and every key this class puts is made of letters only.
     */
    public String getPlantillaConData(Map<String,String> dataTalonResumen,String plantillaTalonResumen) {
        StringBuilder sbb = new StringBuilder();
        sbb.append("%(");
        for (Map.Entry<String, String> valor: dataTalonResumen.entrySet()) {
            sbb.append(valor.getKey());
            sbb.append("|");
        }
        sbb.append(")%");
        String patternString = sbb.toString();
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(plantillaTalonResumen);

        // StringBuffer is used because the appendReplacement and appendTail overloads called here
        // accept that type.
        StringBuffer sb = new StringBuffer();
        boolean result = matcher.find();
        while(result) {
            // quoteReplacement makes $ and backslash in a value literal; without it, a value
            // containing $ would be read as a group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(dataTalonResumen.get(matcher.group(1))));
            result = matcher.find();
        }
        // Copies the template text that follows the last marker.
        matcher.appendTail(sb);
        return sb.toString();
    }
    
    public String obtenerPlantillaTalonResumen(String filePath) {
        InputStream is = TalonResumenABT.class.getResourceAsStream(filePath);
        // getResourceAsStream signals a missing resource with null, so this turns that into an
        // immediate unchecked exception naming the path.
        if (is == null) {
            throw new RuntimeException("TalonResumenABT--> obtenerPlantillaTalonResumen():: IS:"+ is + ", Path Archivo:"+ filePath );
        }
        return convertIStreamToString(is);
    }
    
    /**
     * Joins lines with no separator, because readLine drops line terminators; a two-line input "a"
     * and "b" becomes "ab".
     */
    public String convertIStreamToString(InputStream is) {
        BufferedReader br 	= null;
        StringBuilder sb = null;
        try {
        	sb 	= new StringBuilder();
        	// InputStreamReader without a charset decodes with the platform default.
        	br 	= new BufferedReader(new InputStreamReader(is));
            String line	= null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException("TalonResumenABT --> convertStreamToString()::IOException -->",e);
        }  finally {
             // The reader is closed even after a read failure. A close failure is only printed, so
             // the read result or the read exception still stands.
             try {
                 if( br != null) {
                     br.close();
                 }
             } catch (java.io.IOException e) { e.printStackTrace(); }
	    }
        return sb.toString();
    }

    /**
     * Fills every key on the shared map and returns that same map object, not a copy.
     */
    private Map<String,String> generarTalonResumenData(final ModeloBeneficiosTributarios modelo) {
       
        // Must run first: it stores fechaConstitucion, which the next line reads.
        colocarDataTalonResumenCabecera(modelo);
        BigDecimal tarifaIR = BigDecimal.ZERO;
        // The header stores a single space when no date is known, so trimming leaves length 0 and
        // the flag is false. A formatted date gives a non-empty string and true.
        boolean fechaConstitucion = dataTalonResumen.get("fechaConstitucion").trim().length() == 0 ? false : true;
        if (fechaConstitucion) {
            DataCatalogos dc = new DataCatalogos();
            // The income-tax rate is fetched only when a constitution date exists. Otherwise it
            // stays zero, every getPorcentaje result that uses it is zero, and benefit entries
            // that check the flag show a blank instead.
            tarifaIR = dc.obtenerTarifaIR(modelo.getDatosInformante().getPropietario().getPeriodoInformado(),NemonicoCatalogoEnum.TARIFA_IR.getNemonico());
        }
        colocarDataTRBeneficios(modelo,tarifaIR,fechaConstitucion);
        colocarDataTRIntereses(modelo, tarifaIR,fechaConstitucion);
        // These sections need neither the income-tax rate nor the date flag.
        colocarDataTRInversionesProductivas(modelo);
        colocarDataTRDeduccion(modelo,fechaConstitucion, tarifaIR);
        colocarDataTRDeduccionProduccionLimpia(modelo,fechaConstitucion, tarifaIR);
        colocarDataTRPago(modelo,fechaConstitucion, tarifaIR);
        colocarDataTRRebaja(modelo);
        colocarDataTRExoneracion5Anios(modelo);
        colocarDataTRComCombustible(modelo);
        colocarDataTRAgrosilvicultura(modelo);
        colocarDataTRDesarrolloSW(modelo);
        colocarDataTRExclusion(modelo);
        colocarDataTRDiferimiento(modelo);
        // The two ISD sections ignore tarifaIR and look up their own rates by reported period and
        // month.
        colocarDataTRExoneracionISDCredExt(modelo,modelo.getDatosInformante().getPropietario().getPeriodoInformado());
        colocarDataTRExoneracionISDZede(modelo,modelo.getDatosInformante().getPropietario().getPeriodoInformado());
        return dataTalonResumen;
    }

    private void colocarDataTRExoneracionISDZede(final ModeloBeneficiosTributarios modelo, final int periodo) {
        BigDecimal totalTransferencia = ZERO;
        BigDecimal beneficioImpuesto = ZERO;
        BigDecimal sumatoria = ZERO;
        DataCatalogos dc = new DataCatalogos();
        BigDecimal tarifaISD = ZERO;
        // Each ZEDE import adds goods plus services to the total and adds that sum times its
        // month's ISD rate, divided by 100, to the benefit.
        for (ImportacionZEDE iZEDE: modelo.getExoneracionesISD().getImportacionesZEDEs()) {
            // A null amount counts as zero, so an import with neither amount adds nothing.
            double mpb = iZEDE.getMontoPagoBienes() == null ? 0.0 :  iZEDE.getMontoPagoBienes().doubleValue();
            double mps = iZEDE.getMontoPagoServicios() == null ? 0.0 : iZEDE.getMontoPagoServicios().doubleValue();
            PluginLogger.logInfo("colocarDataTRExoneracionISDZede()-->periodo:" + periodo + ", iZEDE.getMesOperacion():" + iZEDE.getMesOperacion(), "ec.gob.sri.dimm.abt.modelo");
            // sumatoria is replaced for each import rather than accumulated; the running totals
            // are the two add calls below. Example: goods 1000 and services 500 with a rate of 5
            // add 1500 to the total and 75 to the benefit.
            sumatoria = new BigDecimal(mpb).add(new BigDecimal(mps));
            // The rate is looked up for each import. mesOperacion must parse as an integer, or
            // Integer.valueOf throws NumberFormatException.
            tarifaISD = dc.obtenerTarifaISD(periodo,Integer.valueOf(iZEDE.getMesOperacion()),NemonicoCatalogoEnum.TARIFA_ISD.getNemonico());
            beneficioImpuesto = beneficioImpuesto.add(getPorcentaje(sumatoria, tarifaISD));
            totalTransferencia = totalTransferencia.add(sumatoria);
        }
       // The total and the benefit use the same display format: no grouping and at most two
       // decimals.
       dataTalonResumen.put("valorTotalTransferenciasZede", formatearValorAString(totalTransferencia.doubleValue()));
       dataTalonResumen.put("valorBeneficioTransferenciasZede",new DecimalFormat("#########.##").format(beneficioImpuesto.doubleValue()));
    }

    private void colocarDataTRExoneracionISDCredExt(final ModeloBeneficiosTributarios modelo, final int periodo ) {
        BigDecimal totalTransferencia = ZERO;
        BigDecimal beneficioImpuesto = ZERO;
        BigDecimal sumatoria = ZERO;
        DataCatalogos dc = new DataCatalogos();
        BigDecimal tarifaISD = ZERO;
        // Walks foreign institutions, then their credits, then each transfer. Every transfer
        // contributes capital plus interest, and its ISD rate comes from that transfer's month.
        for (IFIExterior dpIR: modelo.getExoneracionesISD().getIfisExterior()) {
            for (CreditoExterior ce: dpIR.getCreditosExterior()) {
                for (TransferenciaExterior te: ce.getTransferenciasExterior()) {
                    double mpc = te.getMontoPagoCapital() == null ? 0.0 : te.getMontoPagoCapital().doubleValue();
                    double mpi = te.getMontoPagoInteres()== null ? 0.0 : te.getMontoPagoInteres().doubleValue();
                    sumatoria = new BigDecimal(mpc).add(new BigDecimal(mpi));
                    // te.getMes() must parse as an integer, or Integer.valueOf throws
                    // NumberFormatException.
                    tarifaISD = dc.obtenerTarifaISD(periodo,Integer.valueOf(te.getMes()),NemonicoCatalogoEnum.TARIFA_ISD.getNemonico());
                    beneficioImpuesto = beneficioImpuesto.add(getPorcentaje(sumatoria, tarifaISD));
                    totalTransferencia = totalTransferencia.add(sumatoria);
                }
            }
        }
       dataTalonResumen.put("valorTotalTransferenciasISD", formatearValorAString(totalTransferencia.doubleValue()));
       dataTalonResumen.put("valorBeneficioTransferenciasISD",new DecimalFormat("#########.##").format(beneficioImpuesto.doubleValue()));
    }

    /**
     * Counts and sums deferrals by obligation code. Example: entries "01" with 100, "01" with a
     * null amount and "02" with 20 give valorIRDiferimiento "2", valorTotalDiferidoIR "100",
     * valorAnticipoIr "1" and valorTotalAnticipoIr "20".
     */
    public void colocarDataTRDiferimiento(final ModeloBeneficiosTributarios modelo) {
        int conteoTipoOblig01 = 0;
        int conteoTipoOblig02 = 0;
        double montoDiferidoTipoOblog01 = 0.0;
        double montoDiferidoTipoOblog02 = 0.0;
        for (DiferimientoPagoIR dpIR: modelo.getDiferimientosIR().getDiferimientosPagoIR()) {
            String valorObli = "";
            // A null or blank code becomes an empty string, which matches neither branch, so that
            // entry is neither counted nor summed.
            if (dpIR.getObligacion() != null) {
                valorObli = dpIR.getObligacion().trim();
            }
            if ("01".equals(valorObli)) {
                conteoTipoOblig01++;
                double md = dpIR.getMontoDiferido()== null ? 0.0 : dpIR.getMontoDiferido().doubleValue();
                montoDiferidoTipoOblog01 += md;
            } else if ("02".equals(valorObli)) {
                double md = dpIR.getMontoDiferido() == null ? 0.0 : dpIR.getMontoDiferido().doubleValue();
                conteoTipoOblig02++;
                montoDiferidoTipoOblog02 += md;
            }
        }
        dataTalonResumen.put("valorIRDiferimiento",String.valueOf(conteoTipoOblig01));
        dataTalonResumen.put("valorTotalDiferidoIR",new DecimalFormat("#########.##").format(montoDiferidoTipoOblog01));
        dataTalonResumen.put("valorAnticipoIr",String.valueOf(conteoTipoOblig02));
        dataTalonResumen.put("valorTotalAnticipoIr",new DecimalFormat("#########.##").format(montoDiferidoTipoOblog02));
    }

    /**
     * Sums the calculation base of every COPCI exclusion and displays it directly; no rate is
     * applied here.
     */
    private void colocarDataTRExclusion(final ModeloBeneficiosTributarios modelo) {
        BigDecimal beneficioImpuesto = ZERO;
        double baseImpo = 0.0;
        for (ExclusionCalculoAnticipoCOPCI ecaCOPCI: modelo.getBeneficiosIR().getExclusionesCalculoAnticipoCOPCI()) {
           double bi =  ecaCOPCI.getBaseImponibleCalculo() == null ? 0.0 : ecaCOPCI.getBaseImponibleCalculo().doubleValue();
           baseImpo += bi;
        }
        beneficioImpuesto = new BigDecimal(baseImpo);
        // The key is stored under the spelling vakorExclusionCopci.
        dataTalonResumen.put("vakorExclusionCopci",new DecimalFormat("#########.##").format(beneficioImpuesto.doubleValue()));      
    }

    private void colocarDataTRDesarrolloSW(final ModeloBeneficiosTributarios modelo) {
        // The getter result is dereferenced without a null check, so the model must supply this
        // object.
        DesarrolloSoftware dsw =  modelo.getBeneficiosIR().getDesarrolloSoftware();
        String valor  = dsw.isAplicaExoneracion() ? "SI" : "NO";
        dataTalonResumen.put("isDesarrolloSoftware", valor);
    }

    private void colocarDataTRAgrosilvicultura(final ModeloBeneficiosTributarios modelo) {
        // The model must supply this object, since the getter result is used without a null check.
        AgroSilviCultura asc =  modelo.getBeneficiosIR().getAgroSilviCultura();
        String valor  = asc.isAplicaExoneracion() ? "SI" : "NO";
        dataTalonResumen.put("isAgroferesteria", valor);
    }

    private void colocarDataTRComCombustible(final ModeloBeneficiosTributarios modelo) {
        BigDecimal beneficioImpuesto = ZERO;
        double margenTot = 0.0;
        // The fuel distribution entry is read without a null check. Only its total margin is
        // shown, with no rate applied.
        ComercializacionDistribucionCombustible cdc = modelo.getBeneficiosIR().getComercializacionDistribucionCombustible();
        margenTot = cdc.getMargenTotal() == null ? 0.0 : cdc.getMargenTotal().doubleValue();
        beneficioImpuesto = new BigDecimal(margenTot);
        dataTalonResumen.put("valorTotalComercioCombustible", new DecimalFormat("#########.##").format(beneficioImpuesto.doubleValue()));
    }

    private void colocarDataTRExoneracion5Anios(final ModeloBeneficiosTributarios modelo) {
        String valor = " ";
        ExoneracionCincoAnios eca =  modelo.getBeneficiosIR().getExoneracionCincoAnios();
        // The answer is SI only when the object exists and its administrative act number has
        // non-blank text; the initial single space is always replaced.
        if((eca != null) && (eca.getNumeroActoAdministrativo() != null) && 
                (eca.getNumeroActoAdministrativo().trim().length() > 0)) {
            valor = "SI";
        } else {
            valor = "NO";
        }
        dataTalonResumen.put("isExoneracionCincoAnios", valor);
    }

    private void colocarDataTRRebaja(final ModeloBeneficiosTributarios modelo) {
        BigDecimal beneficioImpuesto = ZERO;
        double valorRebaja = 0.0;
        RebajaIRZEDE rZEDE = modelo.getDeduccionesRebajasIR().getRebajaIRZEDE();
        double vsr = rZEDE.getValorIRSinRebaja() == null ? 0.0 : rZEDE.getValorIRSinRebaja().doubleValue();
        double vcr = rZEDE.getValorIRConRebaja() == null ? 0.0 : rZEDE.getValorIRConRebaja().doubleValue();
        // The benefit is the income tax without the reduction minus the tax with it. Example: 1000
        // and 800 give "200".
        valorRebaja = vsr - vcr;
        beneficioImpuesto = new BigDecimal(valorRebaja);
        // A negative difference is shown as "0". Example: 800 without and 1000 with the reduction
        // would give -200, so "0" is stored.
        dataTalonResumen.put("valorBeneficioRebajaTarifaIrZede",String.valueOf(valorRebaja < 0 ? 0 : new DecimalFormat("#########.##").format(beneficioImpuesto.doubleValue())));
    }

    private void colocarDataTRPago(final ModeloBeneficiosTributarios modelo, final boolean fechaConstitucion,final BigDecimal tarifaIR) {
        BigDecimal totalRendimiento = ZERO;
        BigDecimal beneficioImpuesto = ZERO;
        double sueldoPagadoPeriodo = 0.0;
        // Walks three nested location levels and sums salaries paid at the innermost level; a null
        // salary counts as zero.
        for (UbicacionZona uz: modelo.getDeduccionesRebajasIR().getUbicacionesZonas()) {
            List<UbicacionZona> listaProv = uz.getUbicacionesInternas();
            for (UbicacionZona uzCanton : listaProv) {
                for (UbicacionZona uzParroq : uzCanton.getUbicacionesInternas()) {
                    for (InversionPagoTrabajador inversionPagoTrabajador : uzParroq.getInversionesPagosTrabajadores()) {
                        double sp = inversionPagoTrabajador.getSueldosPagados() == null ? 0.0 : inversionPagoTrabajador.getSueldosPagados().doubleValue();
                        sueldoPagadoPeriodo += sp;
                    }
                }
            }
        }
        totalRendimiento = new BigDecimal(sueldoPagadoPeriodo);
        // Example: salaries of 2000 with an income-tax rate of 25 give a benefit of 500. When the
        // rate was never fetched, the benefit is zero and a blank is displayed.
        beneficioImpuesto = getPorcentaje(totalRendimiento, tarifaIR);
        dataTalonResumen.put("valorTotalPagoTrabajadoresZede", formatearValorAString(totalRendimiento.doubleValue()));
        dataTalonResumen.put("valorBeneficioPagoTrabajadoresZede", fechaConstitucion ? new DecimalFormat("#########.##").format(beneficioImpuesto.doubleValue()) : " ");
    }

    private void colocarDataTRDeduccionProduccionLimpia(final ModeloBeneficiosTributarios modelo, final boolean fechaConstitucion,final BigDecimal tarifaIR) {
        BigDecimal totalRendimiento = ZERO;
        BigDecimal beneficioImpuesto = ZERO;
        double deduccAdicional =  0.0;
        // Sums the additional deduction of every clean-production expense across all providers.
        for (ProveedorProduccionLimpia ppl: modelo.getDeduccionesRebajasIR().getProveedoresProduccionLimpia()) {
            for (GastoProduccionLimpia gpl: ppl.getGastosProduccionLimpia()) {
                double da = gpl.getDeduccionAdicional() == null ? 0.0 : gpl.getDeduccionAdicional().doubleValue();
                deduccAdicional += da;
            }
        }
        totalRendimiento = new BigDecimal(deduccAdicional);
        // The benefit is the deduction total times the income-tax rate, divided by 100; it is
        // shown only when the constitution date is known.
        beneficioImpuesto = getPorcentaje(totalRendimiento, tarifaIR);
        dataTalonResumen.put("valorTotalProducionLimpia", formatearValorAString(totalRendimiento.doubleValue()));
        dataTalonResumen.put("valorBeneficioProducionLimpia", fechaConstitucion ? new DecimalFormat("#########.##").format(beneficioImpuesto.doubleValue()) : " ");
    }

    private void colocarDataTRDeduccion(final ModeloBeneficiosTributarios modelo, final boolean fechaConstitucion, final BigDecimal tarifaIR) {
        BigDecimal totalDeduccionAdicinal = ZERO;
        BigDecimal beneficioImpuesto = ZERO;
        double baseImponibleCapTecnica = 0.0;
        double baseImponibleMejoraProd = 0.0;
        double baseImponibleMercaderiaInter = 0.0;
        // Splits additional deductions into three totals by type code "01", "02" and "03". Other
        // codes, and a null code turned into an empty string, are skipped.
        for (DeduccionAdicional da : modelo.getDeduccionesRebajasIR().getDeduccionesAdicionales()) {
            String tipoDed = "";
            if (da.getTipoDeduccion() != null) {
                tipoDed = da.getTipoDeduccion().trim();
            }
            double bi = 0.0;
            if ("01".equals(tipoDed)) {
                bi = da.getBaseImponible() == null ? 0.0 : da.getBaseImponible().doubleValue();
                baseImponibleCapTecnica += bi;
            } else if ("02".equals(tipoDed)) {
                bi = da.getBaseImponible() == null ? 0.0 : da.getBaseImponible().doubleValue();
                baseImponibleMejoraProd += bi;
            } else if ("03".equals(tipoDed)) {
                bi = da.getBaseImponible() == null ? 0.0 : da.getBaseImponible().doubleValue();
                baseImponibleMercaderiaInter += bi;
            }

        }
        // Each of the three totals gets its own benefit. Example: type "01" bases of 300 and 200
        // with a rate of 25 give a total of 500 and a benefit of 125.
        totalDeduccionAdicinal = new BigDecimal(baseImponibleCapTecnica);
        beneficioImpuesto = getPorcentaje(totalDeduccionAdicinal, tarifaIR);
        dataTalonResumen.put("valorTotalCapacitacionTecnica", formatearValorAString(totalDeduccionAdicinal.doubleValue()));
        dataTalonResumen.put("valorBeneficioCapacitacionTecnica", fechaConstitucion ? new DecimalFormat("#########.##").format(beneficioImpuesto.doubleValue()): " ");

        totalDeduccionAdicinal = new BigDecimal(baseImponibleMejoraProd);
        beneficioImpuesto = getPorcentaje(totalDeduccionAdicinal, tarifaIR);
        dataTalonResumen.put("valorTotalGastosMejoraProd", formatearValorAString(totalDeduccionAdicinal.doubleValue()));
        dataTalonResumen.put("valorBeneficioGastosMejoraProd", fechaConstitucion ? new DecimalFormat("#########.##").format(beneficioImpuesto.doubleValue()) : " ");

        totalDeduccionAdicinal = new BigDecimal(baseImponibleMercaderiaInter);
        beneficioImpuesto = getPorcentaje(totalDeduccionAdicinal, tarifaIR);
        dataTalonResumen.put("valorTotalGastosMercadosInter", formatearValorAString(totalDeduccionAdicinal.doubleValue()));
        // The key is stored under the spelling valorBeeneficioGastosMercadosInter.
        dataTalonResumen.put("valorBeeneficioGastosMercadosInter", fechaConstitucion ? new DecimalFormat("#########.##").format(beneficioImpuesto.doubleValue()) : " ");
    }

    private void colocarDataTRInversionesProductivas(final ModeloBeneficiosTributarios modelo) {
        //inversiones
        int numLugaresInv = 0;
        double montoInv = 0.0;
        // Walks three levels of places. Each third-level place is counted once, even if it has no
        // sectors.
        for (LugarRealizacion lugar : modelo.getExoneracionesIR().getLugares()) {
            List<LugarRealizacion> lugarProv = lugar.getLugaresInternos();
            for (LugarRealizacion lugarInterno : lugarProv) {
                for (LugarRealizacion lugarInternoDetalle : lugarInterno.getLugaresInternos()) {
                    //Un lugar de realización
                    numLugaresInv++;
                    for (SectorEconomicoInversion sectorEconomicoInversion : lugarInternoDetalle.getSectoresEconomicosInversion()) {
                        // The sector's investment object is dereferenced without a null check;
                        // only its amount may be null, which counts as zero.
                        double semi = sectorEconomicoInversion.getInversionSectorEconomico().getMontoInversion() == null ? 0.0 : sectorEconomicoInversion.getInversionSectorEconomico().getMontoInversion().doubleValue();
                        montoInv += semi;
                        // Substitution investments are added to the same running amount as the
                        // sector's own investment.
                        for (InversionSectorSustitucion inversionSectorSustitucion : sectorEconomicoInversion.getInversionesSectorSustitucion()) {
                            double mi = inversionSectorSustitucion.getInformacionInversionSectorSustitucion().getMontoInversion() == null ? 0.0 : inversionSectorSustitucion.getInformacionInversionSectorSustitucion().getMontoInversion().doubleValue();
                            montoInv += mi;
                        }
                    }
                }
            }

        }
        dataTalonResumen.put("numInversiones", String.valueOf(numLugaresInv));
        // Only a count and an amount are shown; no rate is applied to investments.
        dataTalonResumen.put("montoTotalInversion", new DecimalFormat("#########.##").format(montoInv));
    }

    public void colocarDataTRIntereses(final ModeloBeneficiosTributarios modelo, final BigDecimal tarifaIR, final boolean fechaConstitucion) {
        BigDecimal totalRendimiento = ZERO;
        BigDecimal beneficioImpuesto = ZERO;
        double valorRendExcento = 0.0;
        // Sums the exempt yield of every share-capital credit across all workers, then applies the
        // income-tax rate.
        for (Trabajador trab : modelo.getExoneracionesIR().getTrabajadores()) {
        	for (CreditoCapitalAccionario creditoCapitalAccionario : trab.getCreditosCapitalAccionario()) {
                double re = creditoCapitalAccionario.getRendimientoExento() == null ? 0.0 : creditoCapitalAccionario.getRendimientoExento().doubleValue();
                valorRendExcento += re;
            }
		}
        totalRendimiento = new BigDecimal(valorRendExcento);
        beneficioImpuesto = getPorcentaje(totalRendimiento, tarifaIR);
        dataTalonResumen.put("valorTotalInteresCredito",formatearValorAString(totalRendimiento.doubleValue()));
        dataTalonResumen.put("valorBeneficioImpuestoInteresCredito", fechaConstitucion ? new DecimalFormat("#########.##").format(beneficioImpuesto.doubleValue()): " " );
    }

    private void colocarDataTalonResumenCabecera(ModeloBeneficiosTributarios modelo) {
        // Stores plain header values; the date, company type and ZEDE role entries fall back to a
        // single space when their source is null.
        dataTalonResumen.put("periodoAnio",String.valueOf(modelo.getDatosInformante().getPropietario().getPeriodoInformado()));
        dataTalonResumen.put("numIdentificacion",modelo.getDatosInformante().getNumeroIdentificacion());
        dataTalonResumen.put("razonSocial",modelo.getDatosInformante().getRazonSocial());
        dataTalonResumen.put("fechaConstitucion",modelo.getDatosInformante().getInformacionGeneral().getFechaConstitucion() == null ? " " : getFecha(modelo.getDatosInformante().getInformacionGeneral().getFechaConstitucion()));
        // The catalog lookup runs even when the company type is null, but its result is used only
        // when the type is present.
        String tipoEmpresa = DataCatalogos.obtenerNombreDetalleCatalogo(NemonicoCatalogoEnum.TIPO_EMPRESA.getNemonico(),modelo.getDatosInformante().getInformacionGeneral().getTipoEmpresaCOPCI());
        dataTalonResumen.put("copci", modelo.getDatosInformante().getInformacionGeneral().getTipoEmpresaCOPCI() == null ? " " : tipoEmpresa);
        String valor = modelo.getDatosInformante().getInformacionGeneral().isTieneContratosInversion() ? "SI" : "NO" ;
        dataTalonResumen.put("contratosVigentes", valor);
        valor = modelo.getDatosInformante().getInformacionGeneral().isEsFideicomisoFondo() ? "SI": "NO";
        dataTalonResumen.put("fondoFideicomiso", valor);
        valor = modelo.getDatosInformante().getInformacionGeneral().isEsFideicomisoFondoExentoIR() ? "SI" : "NO";
        dataTalonResumen.put("fondoFexcentoIr", valor);
        PluginLogger.logInfo("colocarDataTalonResumenCabecera() --> getTipoAdminOperZEDE::" + modelo.getDatosInformante().getAdministradorZEDE().getTipoAdminOperZEDE() , "ec.gob.sri.dimm.abt.modelo");
        // The ZEDE role name comes from the catalog, and a single space is stored when no role
        // code is set.
        dataTalonResumen.put("operadorZede", modelo.getDatosInformante().getAdministradorZEDE().getTipoAdminOperZEDE() == null ? " " : DataCatalogos.obtenerNombreDetalleCatalogo(NemonicoCatalogoEnum.ROL_ZEDE.getNemonico(),modelo.getDatosInformante().getAdministradorZEDE().getTipoAdminOperZEDE()));
        // Shows how many investment contracts the list holds, so an empty list gives "0".
        dataTalonResumen.put("numContratos", Integer.toString(modelo.getDatosInformante().getContratosInversion().size()));

    }

    private void colocarDataTRBeneficios(final ModeloBeneficiosTributarios modelo, final BigDecimal tarifaIR, final boolean fechaConstitucion) {
        BigDecimal totalRendimiento = ZERO;
        BigDecimal beneficioImpuesto = ZERO;
        double valorRendExcento = 0.0;
        // Sums the exempt yield of every investment in every trust or fund, then applies the
        // income-tax rate.
        for (FideicomisoFondo fondo : modelo.getExoneracionesIR().getFideicomisosFondos()) {
            List<InversionFideicomisoFondo> inversiones = fondo.getInversiones();
            for (InversionFideicomisoFondo inversionFideicomisoFondo : inversiones) {
                double re = inversionFideicomisoFondo.getRendimientoExento() == null ? 0.0 : inversionFideicomisoFondo.getRendimientoExento().doubleValue();
                valorRendExcento += re;
            }
        }
        totalRendimiento = new BigDecimal(valorRendExcento);
        beneficioImpuesto = getPorcentaje(totalRendimiento, tarifaIR);
        dataTalonResumen.put("valorTotalFF",formatearValorAString(totalRendimiento.doubleValue()));
        // Shows a blank instead of the benefit when no constitution date is known.
        dataTalonResumen.put("valorBeneficioImpuestoFF",fechaConstitucion ? new DecimalFormat("#########.##").format(beneficioImpuesto.doubleValue()) : " ");
    }
    
    /**
     * Método que devuelve la tarifa para los cálculos; actualmente siempre devuelve cero
     *
     * @param anio
     * @param nemonico
     * @return {@link BigDecimal}
     */
    public BigDecimal getTarifaCalculos(int anio, String nemonico) {
        BigDecimal tarifa = ZERO;
        return tarifa;
    }
    
    /**
     * Recibe fecha  y devuelve en formato String
     *
     * @param fecha
     * @return String
     */
    public static String getFecha(Date fecha) {
        // A new formatter is made on each call, so no formatter state is shared between callers.
        // The result has a two-digit day and month and a four-digit year, separated by slashes.
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        return formato.format(fecha);
    }

    /**
     * Método que obtiene un porcentaje aplicado a un monto a través de una tasa
     *
     * @param base
     * @param pct
     * @return {@link BigDecimal}
     */
    public static BigDecimal getPorcentaje(BigDecimal base, BigDecimal pct) {
        // Example: base 1500 and rate 5 give 7500 divided by 100, which is 75. Dividing by 100
        // always has an exact decimal result, so divide without a scale does not throw here. The
        // bases come from new BigDecimal(double), which keeps the exact binary value, so results
        // may carry many digits until they are formatted.
        return base.multiply(pct).divide(new BigDecimal(100));
    }

    /**
     * Método que obtiene un String con formato indicado desde double ingresado
     *
     * @param valor
     * @return String
     */
    private static String formatearValorAString(double valor) {
        // The pattern drops grouping and leaves out trailing zeros. Examples: 1500.0 gives "1500",
        // 75.5 gives "75.5" and 0 gives "0".
        return new DecimalFormat("#########.##").format(valor);
    }
}
