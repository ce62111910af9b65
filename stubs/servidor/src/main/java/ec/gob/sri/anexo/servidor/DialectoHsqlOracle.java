/*
 * STUB (stubs/servidor): part of the stand-in database. On Oracle every native numeric result,
 * count(*) included, is a NUMBER and reaches the annex code as BigDecimal; HSQLDB returns BIGINT
 * for count(*). This dialect maps native BIGINT results to BigDecimal as Oracle does.
 */
package ec.gob.sri.anexo.servidor;

import java.sql.Types;

import org.hibernate.dialect.HSQLDialect;
import org.hibernate.type.StandardBasicTypes;

/**
 * Dialecto HSQLDB cuyos resultados nativos enteros llegan como BigDecimal (como NUMBER de Oracle).
 */
public class DialectoHsqlOracle extends HSQLDialect {

	public DialectoHsqlOracle() {
		super();
		registerHibernateType(Types.BIGINT, StandardBasicTypes.BIG_DECIMAL.getName());
	}
}
