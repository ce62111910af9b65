/*
 * Looks up the temporary validation chain for an annex code through a named JPA query, using the
 * entity manager inherited from GenericDAO, and turns a missing row into a logged null.
 */
package ec.gob.sri.anexo.validacion.dao.impl;

import ec.gob.sri.anexo.dao.impl.GenericDAO;
import ec.gob.sri.anexo.validacion.dao.service.ITmpCadenaValidacionDAO;
import ec.gob.sri.anexo.validacion.modelo.TmpRigCadenaValidacion;

import javax.ejb.Stateless;
import javax.persistence.NoResultException;
import javax.persistence.Query;

import org.apache.log4j.Logger;

@Stateless
public class TmpCadenaValidacionDAO extends GenericDAO<TmpRigCadenaValidacion, Long> implements ITmpCadenaValidacionDAO {

    private static final Logger logger = Logger.getLogger(TmpCadenaValidacionDAO.class);

    @Override
    public TmpRigCadenaValidacion getCadenaValidacionPorCodigoAnexo(long codigoAnexo) {

        try {
            Query query = em.createNamedQuery("RigCadenaValidacionTemporal.findByCodigoAnexo");
            query.setParameter("codigo", codigoAnexo);
            // getSingleResult throws NoResultException when no row matches, which is caught below,
            // and NonUniqueResultException when several match, which is not caught.
            return (TmpRigCadenaValidacion) query.getSingleResult();
        } catch (NoResultException nre) {
            logger.error("[getCadenaValidacionPorCodigoAnexo] No se puede obtener la cadena de validacion error en prepersistencia");
            // Callers get null when no chain matches the code.
            return null;

        }
    }

}
