/*
 * Describes each level of the annex XML: its relative path, the number of records in its section
 * and, for most levels, the entity name stored for it. Callers read these through the three
 * getters. The abt and subpartida constants use the two-argument constructor, so their getEntidad
 * returns null.
 */
package ec.gob.sri.dimm.abt.modelo.obj.util;

/**
 * <p><b>Propósito</b></p>
 * <p>
 * 	Esta clase modela las rutas relativas a cada nivel XML del anexo de Beneficios Tributarios,
 * 	la entidad asociada a cada nivel y el número de registros que componen cada sección.
 * </p>
 */
public enum NivelAnexoEnum {
	/**
	 * No entity is given here, so entidad stays null for this level.
	 */
	abt("abt", 11),
	contrato("contrato", 2, "RigAbtContratosInversion"),
	beneficioFondo("beneficioFondo", 5, "RigAbtBeneficiosFidecoFondos"),
	/**
	 * Paths with a slash point to an element nested inside a container element, here credito
	 * inside interesesCreditos.
	 */
	credito("interesesCreditos/credito", 9, "RigAbtInteresCreditoCapital"),
	inversion("inversionesProductivas/inversion", 7, "RigAbtInversionProductiva"),
	deduccion("deducciones/deduccion", 4, "RigAbtDeduccionAdicnl"),
	deduccionProduccionLimpia("deduccionProduccionLimpia", 8, "RigAbtDeduccionProduccionLimpia"),
	pago("pago", 7, "RigAbtPagoTrabajadoresZede"),
	rebaja("rebaja", 2, "RigAbtRebajaTarifaIRZede"),
	exoneracionCincoAnios("exoneracionCincoAnios", 4, "RigAbtExoneracionCincoAnios"),
	comercializacionCombustible("comercializacionCombustible", 1, "RigAbtComercioCombustible"),
	agrosilvicultura("agrosilvicultura", 2, "RigAbtAgroforesteria"),
	desarrolloSoftware("desarrolloSoftware", 2, "RigAbtDesarrolloSoftware"),
	exclusion("exclusion", 2, "RigAbtExclusionCopci"),
	diferimiento("diferimiento", 7, "RigAbtDiferimientoPagoIR"),
	exoneracionISDCreditoExterior("exoneracionISDCreditoExterior", 9, "RigAbtExoneracionISDCredExterior"),
	exoneracionISDZede("exoneracionISDZede", 3, "RigAbtExoneracionISDZede"),
	subpartida("subpartida", 2);
	
	String ruta;
	String entidad;
	int numeroRegistrosSeccion;
	
	/**
	 * Sets only the path, which would leave numeroRegistrosSeccion at 0 and entidad null.
	 */
	NivelAnexoEnum(String ruta) {
		this.ruta = ruta;
	}
	NivelAnexoEnum(String ruta, int numeroRegistrosSeccion){
		this.ruta = ruta;
		this.numeroRegistrosSeccion = numeroRegistrosSeccion;
	}
	NivelAnexoEnum(String ruta, int numeroRegistrosSeccion, String entidad){
		this.ruta = ruta;
		this.numeroRegistrosSeccion = numeroRegistrosSeccion;
		this.entidad = entidad;
	}
	public String getRuta() {
		return ruta;
	}

	public int getNumeroRegistrosSeccion() {
		return numeroRegistrosSeccion;
	}
	public String getEntidad() {
		return entidad;
	}
}
