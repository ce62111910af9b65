package ec.gob.sri.dimm.api.ui.editores;

/**
 * Entrada de un editor de anexo: el título, el informante (RUC o identificación, razón social),
 * el año informado y el modelo de datos que el editor toma al iniciarse.
 *
 * @param <M> el tipo del modelo de datos del anexo.
 */
public abstract class InputEditorModeloBase<M> extends InputEditorBase
{
  private final String ruc;
  private final String anio;
  private final String razonSocial;
  /** El modelo de datos del anexo a editar. */
  private M modeloDatos;

  protected InputEditorModeloBase(String titulo, String ruc, String anio, String razonSocial)
  {
    super(titulo);
    this.ruc = ruc;
    this.anio = anio;
    this.razonSocial = razonSocial;
  }

  /**
   * El texto de ayuda del editor nombra al informante y el año del anexo.
   */
  @Override
  public String getToolTipText()
  {
    StringBuilder texto = new StringBuilder(getName());
    if (this.ruc != null)
      texto.append(" - ").append(this.ruc);
    if (this.razonSocial != null)
      texto.append(' ').append(this.razonSocial);
    if (this.anio != null)
      texto.append(" (").append(this.anio).append(')');
    return texto.toString();
  }

  public M getModeloDatos()
  {
    return this.modeloDatos;
  }

  public void setModeloDatos(M modeloDatos)
  {
    this.modeloDatos = modeloDatos;
  }
}
