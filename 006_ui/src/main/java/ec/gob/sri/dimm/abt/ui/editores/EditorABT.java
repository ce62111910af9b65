/*
 * Builds the multi-page editor for the tax incentives annex and the two actions it offers.
 * addPages reads modeloDatos, hands each page its own sub-model and initializes it before adding
 * it, and picks the set of pages from the informant's identification type. "Generar XML" validates
 * the model and exports it to a DOM. It then writes that DOM to a temporary file for schema
 * validation and only afterwards asks where to save the final XML. "Talón Resumen" produces a
 * summary file and opens it in EditorTalonABT through an InputEditorTalonABT. The persistence
 * manager is created lazily from the model's identification and period and reused afterwards.
 */
package ec.gob.sri.dimm.abt.ui.editores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.abt.modelo.impl.AdministradorModeloABT;
import ec.gob.sri.dimm.abt.modelo.obj.ModeloBeneficiosTributarios;
import ec.gob.sri.dimm.abt.modelo.talonresumen.TalonResumenABT;
import ec.gob.sri.dimm.abt.ui.paginas.PaginaBeneficiosIR;
import ec.gob.sri.dimm.abt.ui.paginas.PaginaDatosInformante;
import ec.gob.sri.dimm.abt.ui.paginas.PaginaDeduccionesRebajasIR;
import ec.gob.sri.dimm.abt.ui.paginas.PaginaDiferimientos;
import ec.gob.sri.dimm.abt.ui.paginas.PaginaExoneracionesIR;
import ec.gob.sri.dimm.abt.ui.paginas.PaginaExoneracionesISD;
import ec.gob.sri.dimm.abt.validacion.esquema.ValidacionEsquemaABT;
import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoMensajes;
import ec.gob.sri.dimm.api.ui.editores.EditorBase;
import ec.gob.sri.dimm.api.validacion.esquema.ValidacionEsquema;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PartInitException;
import org.w3c.dom.Document;

/**
 * @category Editor para el anexo de Incentivos y Beneficios Tributarios
 *
 */
public class EditorABT extends EditorBase<ModeloBeneficiosTributarios, InputEditorABT> {

	/**
	 * Identifier of this editor within the workbench.
	 */
	public static final String ID = "ec.gob.sri.dimm.abt.ui.editores.EditorABT";
	
	// Nombres de las páginas
	private static final String PAG_DATOS_INFORMANTE = "p_DatosInformante";
	/**
	 * Page names are also the keys passed to setActivePage, so each must stay unique and match the
	 * name given to its page constructor.
	 */
	private static final String PAG_EXONERACIONES_IR = "p_ExoneracionesIR";
	private static final String PAG_DEDUCCIONES_REBAJAS_IR = "p_DeduccionesRebajasIR";
	private static final String PAG_BENEFICIOS_IR = "p_BeneficiosIR";
	private static final String PAG_DIFERIMIENTOS_IR = "p_DiferimientosIR";
	private static final String PAG_EXONERACIONES_ISD = "p_ExoneracionesISD";
	
	
	/**
	 * Crea las páginas del editor; los contribuyentes sin RUC solo ven las exoneraciones de IR.
	 */
	@Override
	protected void addPages() {
		
		// Every page starts as null so the later branch adds only the pages built for the current
		// informant type; the non-RUC path never creates the other five.
		PaginaDatosInformante datosInformante = null;
		PaginaExoneracionesIR exoneracionesIR = null;
		PaginaDeduccionesRebajasIR deduccionesRebajasIR = null;
		PaginaBeneficiosIR beneficiosIR = null;
		PaginaDiferimientos diferimientos = null;
		PaginaExoneracionesISD exoneracionesISD = null;
		
		// The IR exemptions page is built unconditionally because both branches show it; each page
		// receives its sub-model before inicializarModeloValores runs on it.
		exoneracionesIR = new PaginaExoneracionesIR(this, PAG_EXONERACIONES_IR, "Exoneraciones IR");
		exoneracionesIR.setModeloDatos(modeloDatos.getExoneracionesIR());
		exoneracionesIR.inicializarModeloValores();
		
		// Only the exact code "R" counts as RUC; any other identification type takes the reduced
		// single-page path.
		boolean esContribuyenteRUC = modeloDatos.getDatosInformante().getTipoIdentificacion().equals("R");
		
		if (esContribuyenteRUC){
		
			datosInformante = new PaginaDatosInformante(this, PAG_DATOS_INFORMANTE, "Datos del Informante");
			datosInformante.setModeloDatos(modeloDatos.getDatosInformante());
			datosInformante.inicializarModeloValores();
		
			deduccionesRebajasIR = new PaginaDeduccionesRebajasIR(this, PAG_DEDUCCIONES_REBAJAS_IR, "Deducciones y Rebajas IR");
			deduccionesRebajasIR.setModeloDatos(modeloDatos.getDeduccionesRebajasIR());
			deduccionesRebajasIR.inicializarModeloValores();
		
			beneficiosIR = new PaginaBeneficiosIR(this, PAG_BENEFICIOS_IR, "Beneficios Anticipo IR");
			beneficiosIR.setModeloDatos(modeloDatos.getBeneficiosIR());
			beneficiosIR.inicializarModeloValores();
			
			diferimientos = new PaginaDiferimientos(this, PAG_DIFERIMIENTOS_IR, "Diferimientos IR");
			diferimientos.setModeloDatos(modeloDatos.getDiferimientosIR());
			diferimientos.inicializarModeloValores();
				
			exoneracionesISD = new PaginaExoneracionesISD(this, PAG_EXONERACIONES_ISD, "Exoneraciones ISD");
			exoneracionesISD.setModeloDatos(modeloDatos.getExoneracionesISD());
			exoneracionesISD.inicializarModeloValores();
			
		}
		
		try
		{
			// The order of these addPage calls fixes the tab order, with the informant data page
			// first and made active on opening.
			if (esContribuyenteRUC){
				addPage(datosInformante);
				addPage(exoneracionesIR);
				addPage(deduccionesRebajasIR);
				addPage(beneficiosIR);
				addPage(diferimientos);
				addPage(exoneracionesISD);
				
				// Seteo la página activa
				setActivePage(PAG_DATOS_INFORMANTE);
				
			} else{
				
					addPage(exoneracionesIR);
					// Seteo la página activa
					setActivePage(PAG_EXONERACIONES_IR);
					
			}
		}
		catch (PartInitException e)
		{
			// A PartInitException from adding or activating a page is logged and not rethrown, so
			// the editor can open with only the pages added before the failure.
			PluginLogger.logError("Error al inicializar el editor.", "ec.gob.sri.dimm.abt.ui", e);
		}
	}
	
	/**
	 * Returns the two actions this editor contributes; each one works on the current modeloDatos
	 * at the moment it is run.
	 */
	@Override
	protected List<Action> crearAccionesGenerales() {
		
		List<Action> acciones = new ArrayList<Action>();
		
		acciones.add(new Action("Generar XML") {

			@Override
			public void run()
			{
				// A fresh AdministradorModeloABT is created on each run; model validation comes
				// first, and the resultado variable is reused later for the schema check.
				AdministradorModeloABT adminModelo = new AdministradorModeloABT();
				
				ResultadoValidacion resultado = adminModelo.validarAnexo(modeloDatos);
				
				// Export and schema validation happen only when tieneVariosErrores() is false;
				// otherwise the final else branch shows the model validation messages.
				if(!resultado.tieneVariosErrores())
				{
					// The document is written to a temporary path first so the schema check reads
					// the same XML that will later be saved.
					String rutaTemporalXML = AdministradorPersistencia.generarRutaArchivoXMLTemporal();
					File archivoXMLTemporal = new File(rutaTemporalXML);
					Document documentoFinal = adminModelo.exportar(modeloDatos);
					
					AdministradorPersistencia.generarXML(rutaTemporalXML, documentoFinal);
					FileInputStream fileIs = null;
					
					try {

						fileIs = new FileInputStream(archivoXMLTemporal);
						ValidacionEsquema valAbt = new ValidacionEsquemaABT();
						
						// Schema validation replaces the earlier resultado, so a failure dialog
						// below shows only schema messages.
						resultado = ValidacionEsquema.validarEsquema(fileIs, valAbt.obtenerEsquema());
						
						if (!resultado.tieneVariosErrores()) {
							
							// Se elimina el documento temporal para la validación del esquema.
							archivoXMLTemporal.delete();
							
							// The save dialog is parented to the editor's shell and filtered to
							// *.xml files.
							FileDialog saveDialog = new FileDialog(getEditorSite().getShell(), SWT.SAVE);
							saveDialog.setFilterNames(new String[] { "Archivos XML" });
							saveDialog.setFilterExtensions(new String[] { "*.xml" });
							saveDialog.setText("Guardar");
							
							Calendar c = Calendar.getInstance();
							// Calendar.MONTH is zero-based, hence the +1, so January (index 0)
							// appears as 1; day and month are not zero-padded.
							saveDialog.setFileName("ABT-" + c.get(Calendar.DAY_OF_MONTH) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR) + ".xml");
							String rutaFinal = saveDialog.open();
							
							// A null or empty path means the dialog was cancelled, and nothing is
							// written.
							if(!StringUtil.isNullOrEmpty(rutaFinal))
							{
								String extension = "";
								
								// The check ignores case: "anexo" becomes "anexo.xml", while
								// "anexo.XML" is kept unchanged.
								if (!rutaFinal.toUpperCase().endsWith(".XML"))
									extension = ".xml";
									
								File archivoFinal = new File(rutaFinal + extension);
								
								// An existing file is deleted only after confirmation; declining
								// returns without writing, though the finally block still closes
								// the stream and removes the temporary file.
								if (archivoFinal.exists())
								{
									if (mostrarConfirmacion("El archivo ya existe. ¿Desea sobreescribirlo?"))
										archivoFinal.delete();
									else
										return;
								}
										
								// The saved file is generated again from the in-memory
								// documentoFinal rather than copied from the temporary file.
								AdministradorPersistencia.generarXML(archivoFinal.getAbsolutePath(), documentoFinal);
								mostrarInformacion("Archivo generado exitosamente.");
							}
						} else {
							DialogoMensajes dMensajes = new DialogoMensajes(getSite(), "Anexo de Incentivos y Beneficios Tributarios del COPCI", resultado.getMensajes());
							dMensajes.create();
							dMensajes.open();
						}
					}catch (FileNotFoundException e) {
						
						e.printStackTrace(System.out);
					
					} catch (IOException e) {
						
						e.printStackTrace(System.out);
					} finally {
						// This block runs on every exit from the try, including the early return
						// and the caught exceptions, closing the stream and deleting the temporary
						// file.
						if (fileIs != null) {
							try {
								fileIs.close();
							} catch (IOException e) {
								e.printStackTrace(System.out);
							}
						}
						archivoXMLTemporal.delete();
					}
				} else {
					// Model validation failures use the same dialog and title as schema failures.
					DialogoMensajes dMensajes = new DialogoMensajes(getSite(), "Anexo de Incentivos y Beneficios Tributarios del COPCI", resultado.getMensajes());
					dMensajes.create();
					dMensajes.open();
				}	
			}
		});
		
		acciones.add(new Action("Talón Resumen") {

			@Override
			public void run()
			{
				// Generar el talón resumen
				TalonResumenABT talonResumen = new TalonResumenABT();
				
				// generarTalonResumen signals failure by returning null, which is checked below.
				File archivoTalonResumen = talonResumen.generarTalonResumen(modeloDatos);
				
				if (archivoTalonResumen == null){
					mostrarError("Se ha producido un error al procesar el taló resumen.");
				} else {
					try
					{
						InputEditorTalonABT datosInput = new InputEditorTalonABT(archivoTalonResumen);
						// Opens the viewer by the same ID literal EditorTalonABT declares; the
						// file travels inside InputEditorTalonABT, which EditorTalonABT.init casts
						// back.
						getSite().getPage().openEditor(datosInput, "ec.gob.sri.dimm.abt.ui.editores.EditorTalonABT");
					}
					catch (PartInitException e)
					{
						mostrarError("Se ha producido un error al abrir el talón de resumen: " + e.getMessage());
					}
				}
			}
		});
		
		return acciones;
	}

	/**
	 * El administrador de persistencia se construye de manera directa
	 */
	@Override
	public AdministradorPersistencia<ModeloBeneficiosTributarios> obtenerAdministradorPersistencia() {
		
		// Built once and cached in the inherited field, so later changes to the identification
		// number or period in modeloDatos do not reach an existing instance.
		if (administradorPersistencia == null)
		{
			administradorPersistencia = new AdministradorPersistencia<ModeloBeneficiosTributarios>(
					modeloDatos.getDatosInformante().getNumeroIdentificacion(),
					String.valueOf(modeloDatos.getPeriodoInformado()), "01");
		}
		
		return administradorPersistencia;
	}

}
