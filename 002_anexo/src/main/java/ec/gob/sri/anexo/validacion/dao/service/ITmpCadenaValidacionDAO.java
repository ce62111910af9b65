/*
 * Local EJB view of the temporary validation chain DAO, adding a lookup by annex code to the
 * inherited generic DAO methods.
 */
package ec.gob.sri.anexo.validacion.dao.service;

import ec.gob.sri.anexo.dao.service.IGenericDAO;
import ec.gob.sri.anexo.validacion.modelo.TmpRigCadenaValidacion;

import javax.ejb.Local;

@Local
public interface ITmpCadenaValidacionDAO extends IGenericDAO<TmpRigCadenaValidacion, Long> {

    public TmpRigCadenaValidacion getCadenaValidacionPorCodigoAnexo(long codigoAnexo);
}
