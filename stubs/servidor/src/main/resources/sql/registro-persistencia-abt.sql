-- STUB (stubs/servidor): registers the ABT persister bean (looked up as "PersistenciaABT/local").
INSERT INTO RIG_ANEXO_PERSISTENCIA (CODIGO_OPERATIVO, CLASE_IMPL_PERSISTENCIA) VALUES ('ABT', 'PersistenciaABT');
