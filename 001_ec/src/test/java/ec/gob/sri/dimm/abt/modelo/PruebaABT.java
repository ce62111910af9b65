package ec.gob.sri.dimm.abt.modelo;

import ec.gob.sri.dimm.abt.modelo.impl.AdministradorModeloABT;
import ec.gob.sri.dimm.abt.modelo.obj.ModeloBeneficiosTributarios;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base de las pruebas: el directorio del usuario (~/.dimmData: catálogos, temporales, talón) se
 * apunta a una carpeta temporal antes de cualquier uso, y se ofrecen el anexo de ejemplo y sus
 * variantes.
 */
public abstract class PruebaABT {

	static {
		try {
			Path home = Files.createTempDirectory("abt-home");
			System.setProperty("user.home", home.toString());
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				try (Stream<Path> rutas = Files.walk(home)) {
					rutas.sorted(Comparator.reverseOrder()).forEach(r -> r.toFile().delete());
				} catch (Exception e) {
					// nada que limpiar
				}
			}));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	protected final AdministradorModeloABT admin = new AdministradorModeloABT();

	/** Anexo de ejemplo (todas las secciones, un registro por sección), con un cambio opcional. */
	protected static Document ejemplo(Consumer<Document> cambio) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		try (InputStream is = PruebaABT.class.getResourceAsStream("/abt/ejemplo-abt.xml")) {
			Document d = f.newDocumentBuilder().parse(is);
			if (cambio != null) {
				cambio.accept(d);
			}
			return d;
		}
	}

	protected ModeloBeneficiosTributarios importar(Consumer<Document> cambio) throws Exception {
		return admin.importar(ejemplo(cambio));
	}

	/** Copia el primer elemento {@code etiqueta} justo después de él, cambiando los hijos dados (pares hijo, valor). */
	protected static Consumer<Document> duplicar(String etiqueta, String... cambios) {
		return d -> {
			Element original = (Element) d.getElementsByTagName(etiqueta).item(0);
			Element copia = (Element) original.cloneNode(true);
			for (int i = 0; i < cambios.length; i += 2) {
				copia.getElementsByTagName(cambios[i]).item(0).setTextContent(cambios[i + 1]);
			}
			original.getParentNode().insertBefore(copia, original.getNextSibling());
		};
	}

	/** Quita las secciones nombradas y deja al informante sin rol ZEDE. */
	protected static Consumer<Document> sinZede(String... secciones) {
		return d -> {
			for (String s : secciones) {
				Node n = d.getElementsByTagName(s).item(0);
				n.getParentNode().removeChild(n);
			}
			d.getElementsByTagName("rolZede").item(0).setTextContent("03");
			d.getElementsByTagName("numActoAdmin").item(0).setTextContent("NA");
			d.getElementsByTagName("fechaAutorizacion").item(0).setTextContent("NA");
		};
	}

	/** Forma del documento: etiquetas, anidamiento y textos, sin los espacios entre elementos. */
	protected static String forma(Node n) {
		StringBuilder sb = new StringBuilder();
		NodeList hijos = n.getChildNodes();
		for (int i = 0; i < hijos.getLength(); i++) {
			Node h = hijos.item(i);
			if (h.getNodeType() == Node.ELEMENT_NODE) {
				sb.append('<').append(h.getNodeName()).append('>').append(forma(h)).append("</").append(h.getNodeName()).append('>');
			} else if (h.getNodeType() == Node.TEXT_NODE && !h.getNodeValue().trim().isEmpty()) {
				sb.append(h.getNodeValue());
			}
		}
		return sb.toString();
	}
}
