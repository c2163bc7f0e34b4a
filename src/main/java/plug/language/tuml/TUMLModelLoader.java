package plug.language.tuml;

import java.io.File;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resource.UMLResource;

import plug.core.ILanguageRuntime;
import plug.language.tuml.runtime.TUMLRuntime;

/**
 * Makes tUML runtimes and reads their models from .uml files.
 */
public class TUMLModelLoader {

	public ILanguageRuntime<?, ?> getRuntime(File modelFile) {
		return new TUMLRuntime();
	}

	/**
	 * Does outside Eclipse what its plug-in registry would: registers the UML package and the .uml
	 * resource factory on a new ResourceSet, then reads the model at path into the runtime.
	 */
	public static void environmentHack(String path, TUMLRuntime runtime) {
		ResourceSet resourceSet = new ResourceSetImpl();
		resourceSet.getPackageRegistry().put(UMLPackage.eNS_URI, UMLPackage.eINSTANCE);
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(UMLResource.FILE_EXTENSION, UMLResource.Factory.INSTANCE);
		Resource resource = resourceSet.getResource(URI.createFileURI(path), true);
		runtime.setModel((Package) resource.getContents().get(0));
	}
}
