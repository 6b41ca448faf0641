/*
 * Checks Java class and interface names written in an XML editor's tree against the types in the
 * workspace and reports each problem as a warning. validate stores the editor and its file, then
 * walks the tree with this object as visitor. visitStart checks component elements and childless
 * interface or implementation elements, and visitChild checks class attributes and the text inside
 * interface, implementation and wrapper elements. Each name is resolved by findType, which
 * searches the edited file's own Java project before the other workspace projects. Problems become
 * problem markers on the file, or editor annotations when there is no file or marker creation
 * fails. validate must run first, since the lookups and markers read the editor and file it
 * stores.
 */
package nc.uap.mde.editor.basic.validation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.editor.basic.BasicXMLEditor;
import nc.uap.mde.editor.basic.model.XMLAttribute;
import nc.uap.mde.editor.basic.model.XMLNode;
import nc.uap.mde.editor.basic.model.XMLTreeModelUtilities;
import nc.uap.mde.editor.basic.model.visitor.HierarchicalVisitor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaModel;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModelExtension;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.MarkerUtilities;

public class ClassNamesValidator implements HierarchicalVisitor, XmlValidator {

    /**
     * Resolved lazily from the edited resource and then reused by later validate runs; it stays
     * null while no resource is found.
     */
    private IJavaProject activeJavaProject;

    /**
     * Cached once found. It is looked up through the editor, so it stays null until validate has
     * stored an editor.
     */
    private IResource asociatedResource = null;

    private BasicXMLEditor basicXMLEditor;

    private final static String MARKER_TYPE = "org.eclipse.core.resources.problemmarker"; //$NON-NLS-1$

    /**
     * When null, problems are shown as editor annotations instead of workspace markers.
     */
    private IFile inputIFile;

    @Override
	public void validate(BasicXMLEditor basicXMLEditor) {
        // Stored first because the resource lookup and directMark both read this field during the
        // traversal.
        this.basicXMLEditor = basicXMLEditor;
        inputIFile = basicXMLEditor.getEditorInputIFile();

        // Any exception ends the traversal and is logged; the rest of the tree goes unchecked.
        try {
            basicXMLEditor.getModel().getTree().accept(this);
        } catch (Exception t) {
            MDEPlugin.getDefault().getLog().log(
                    new Status(IStatus.ERROR, "nc.uap.mde", t.getMessage(), t));//$NON-NLS-1$
        }
    }

    @Override
	public boolean visitChild(XMLNode node) {

        // Element nodes are checked through their attributes, and text nodes through the element
        // that holds them.
        if (node.isTextTag() != true) {
            node.hasChanged();

            Map<?,?> attrs = node.getAttributes();
            for (Iterator<?> it = attrs.values().iterator(); it.hasNext();) {
                XMLAttribute attribute = (XMLAttribute) it.next();
                // Only an attribute named exactly "class" is checked, and it must name a class
                // rather than an interface.
                if (attribute.getName().equals("class")) { //$NON-NLS-1$
                    validateClassName(attribute, node, "class");//$NON-NLS-1$
                }
            }
        } else {
            // One Child - maybe text
            XMLNode parent = node.getParent();

            String content = node.getContent();
            // The text is wrapped in an attribute so validateClassName and addError can report it,
            // with the marker spanning the whole text node.
            XMLAttribute dummy = new XMLAttribute(content.trim(), node.offset,
                    node.length);
            // Text under other parents is not checked.
            if (parent.getTagName().equals("interface")) { //$NON-NLS-1$
                validateClassName(dummy, node, "interface");//$NON-NLS-1$
            } else if (parent.getTagName().equals("implementation") || //$NON-NLS-1$
                    parent.getTagName().equals("wrapper")) { //$NON-NLS-1$
                validateClassName(dummy, node, "class");//$NON-NLS-1$
            }
        }

        return true;
    }

    @Override
	public boolean visitEnd(XMLNode node) {
        return true;
    }

    @Override
	public boolean visitStart(XMLNode node) {
        if (node.isTag()) {

            if (node.getTagName().equals("component")) { //$NON-NLS-1$
                validateComponent(node);
            }
            // A childless element has no text node for visitChild to check, so its empty value is
            // checked here.
            List <?> children = node.getChildren();
            if (children.size() < 1) {
                // If the lookup of the empty name returns null, addError reports it as "<tag>
                // element can not be empty." at the element's span.
                XMLAttribute dummy = new XMLAttribute("", node.offset, //$NON-NLS-1$
                        node.length);
                if (node.getTagName().equals("interface")) { //$NON-NLS-1$
                    validateClassName(dummy, node, "interface");//$NON-NLS-1$
                } else if (node.getTagName().equals("implementation")) { //$NON-NLS-1$
                    validateClassName(dummy, node, "class");//$NON-NLS-1$
                }
            }

        }
        return true;
    }

    private void fetchInterfaces(ITypeHierarchy hierarchy, IType type,
            List<String> result) {
        // The interfaces of the type and of its superclasses, with the interfaces they extend.
        // Names may repeat.
        IType[] superInterfaces = hierarchy.getSuperInterfaces(type);
        // Each direct super-interface is added before its own super-interfaces. For example, with
        // C implements I, C extends B, B implements J and J extends K, the result is [I, J, K].
        for (IType superType : superInterfaces) {
            result.add(superType.getFullyQualifiedName());
            fetchInterfaces(hierarchy, superType, result);
        }
        // Interfaces implemented by superclasses count as well, so the walk goes up the superclass
        // chain until getSuperclass returns null.
        IType superClass = hierarchy.getSuperclass(type);
        if (superClass != null) {
            fetchInterfaces(hierarchy, superClass, result);
        }
    }

    private void validateComponent(XMLNode node) {
        List<String> interfaces = new ArrayList<String>();
        String impl = null;
        XMLNode implNode = null;
        // Only the first child of each interface or implementation element is read. If several
        // implementation elements appear, the last one wins.
        XMLNode[] children = node.getChildren(false);
        if (children != null) {
            for (XMLNode child : children) {
                if (child.getTagName().equals("interface") && //$NON-NLS-1$
                        child.getChildren().size() > 0) {
                    XMLNode content = child.getChildren().get(0);
                    interfaces.add(content.getContent().trim());
                } else if (child.getTagName().equals("implementation") && //$NON-NLS-1$
                        child.getChildren().size() > 0) {
                    XMLNode content = child.getChildren().get(0);
                    impl = content.getContent();
                    implNode = child;
                }
            }
        }
        // The prefix is built before impl is checked, and it uses the untrimmed text. The message
        // counts as an error only if something is appended after initL characters.
        StringBuilder error = new StringBuilder(impl + " doesn't implements "); //$NON-NLS-1$
        int initL = error.length();

        // A component with no implementation text, or with no interfaces, produces no report.
        if (impl != null && interfaces.size() > 0) {
            IType type = findType(impl.trim());
            // An unresolved implementation adds nothing here. If the hierarchy fails, the error is
            // logged and no interface is reported.
            if (type != null) {
                List<String> superInterfaces = new ArrayList<String>();
                try {
                    ITypeHierarchy hierarchy = type.newSupertypeHierarchy(null);
                    fetchInterfaces(hierarchy, type, superInterfaces);
                } catch (JavaModelException e) {
                    MDEPlugin.getDefault().getLog().log(
                            new Status(IStatus.ERROR, "nc.uap.mde", e.getMessage(), e));//$NON-NLS-1$
                    return;
                }

                for (String itf : interfaces) {
                    // Names are compared as exact strings, so a declared interface must match the
                    // fully qualified name exactly. For example, if a.Impl implements only a.I and
                    // the component declares a.I and a.J, the message is "a.Impl doesn't
                    // implements a.J , ".
                    if (!superInterfaces.contains(itf)) {
                        error.append(itf + " , "); //$NON-NLS-1$
                    }
                }
            }
        }

        // Text is appended only when impl was set, and implNode is set in the same step, so
        // implNode is not null here. The marker covers the whole implementation element.
        if (error.length() > initL) {
            createMarker(error.toString(), 0, implNode.getOffset(),
                    implNode.getLength());
        }
    }

    private void validateClassName(XMLAttribute attribute, XMLNode node,
            String mode) {
        // A type that cannot be found is reported, and the class-or-interface check is skipped.
        IType type = findType(attribute.getValue().trim());
        if (type == null) {
            addError(attribute, node, " type not found!"); //$NON-NLS-1$
        } else {
            try {
                // mode selects the expected kind. In "class" mode an interface is reported, and in
                // "interface" mode anything that is not an interface is reported. Any other mode
                // only checks that the type exists.
                if (mode != null && "class".equals(mode)) { //$NON-NLS-1$
                    if (type.isInterface()) {
                        addError(attribute, node,
                                " is Interface, Interface is not expected here!");//$NON-NLS-1$
                    }
                } else if (mode != null && "interface".equals(mode)) { //$NON-NLS-1$
                    if (!type.isInterface()) {
                        addError(attribute, node,
                                " is not interface, Interface is expected here!");//$NON-NLS-1$
                    }
                }
            } catch (JavaModelException e) {
                MDEPlugin.getDefault().getLog().log(
                        new Status(IStatus.ERROR, "nc.uap.mde", e.getMessage(), e));//$NON-NLS-1$
            }
        }
    }

    /**
     * Tries to find the type corresponding to the specified classname.
     * 
     * @param classNameCandidate
     *            - the classname to look for
     * 
     * @return IType corresponding to the specified classname; null if not found
     */
    protected IType findType(String classNameCandidate) {
        // Search the class in the active Java project first, then in the
        // other workspace projects
        IJavaProject[] projects = getWorkspaceProjects();
        // Any exception here is ignored, including the case where no active project is known, and
        // the search then falls through to the other projects.
        IType foundType = null;
        try {
            foundType = getActiveJavaProject().findType(classNameCandidate);
        } catch (Exception ex) {
        }

        if (foundType == null) {
            // Projects are tried in the order the Java model returns them, and the first one that
            // knows the name wins. The active project is skipped because it was already searched.
            for (int i = 0; i < projects.length; i++) {
                IJavaProject project = projects[i];
                if (project != getActiveJavaProject()) {
                    try {
                        foundType = project.findType(classNameCandidate);
                    } catch (JavaModelException e) {
                        MDEPlugin.getDefault().getLog().log(
                                new Status(IStatus.ERROR, "nc.uap.mde", e.getMessage(), e));//$NON-NLS-1$
                    }
                    if (foundType != null) {
                        return foundType;
                    }
                }
            }

        } else {
            return foundType;
        }

        return foundType;
    }

    /**
     * @return all the projects from the current workspace
     */
    protected IJavaProject[] getWorkspaceProjects() {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IJavaModel javaModel = JavaCore.create(workspace.getRoot());
        try {
            return javaModel.getJavaProjects();
        } catch (JavaModelException e) {
            MDEPlugin.getDefault().getLog().log(
                    new Status(IStatus.ERROR, "nc.uap.mde", e.getMessage(), e));//$NON-NLS-1$
        }
        // A failed listing gives an empty array, so findType then searches only the active
        // project.
        return new IJavaProject[] {};
    }

    /**
     * Returns the Java project of the file currently being edited
     * 
     * @return the java project of the currently edited resource
     */
    protected IJavaProject getActiveJavaProject() {
        // Resolution is retried on each call until a resource is found. After that the project is
        // fixed for the life of this validator.
        if (activeJavaProject == null) {
            IResource res = getAsociatedResource();
            if (res != null) {
                IProject project = res.getProject();
                activeJavaProject = JavaCore.create(project);
            }
        }
        return activeJavaProject;
    }

    /**
     * Return the file currently being edited.
     * 
     * @return the Resource being edited
     */
    protected IResource getAsociatedResource() {
        if (asociatedResource == null && basicXMLEditor != null) {
            IEditorInput editorInput = basicXMLEditor.getEditorInput();
            if (editorInput != null) {
                Object adaptedIResource = editorInput
                        .getAdapter(IResource.class);
                if (adaptedIResource != null
                        && adaptedIResource instanceof IResource) {
                    asociatedResource = (IResource) adaptedIResource;
                }
            }
        }
        return asociatedResource;
    }

    private void addError(XMLAttribute attribute, XMLNode node, String msg) {

        // An empty or blank value replaces msg with a message naming the element's full tag.
        if (attribute.getValue() == null
                || attribute.getValue().trim().length() < 1) {
            createMarker(
                    node.getFullTagName() + " element can not be empty.", 0, //$NON-NLS-1$
                    attribute.getOffset(), attribute.getLength());
        } else {
            createMarker(attribute.getValue() + msg, 0, attribute.getOffset(),
                    attribute.getLength());
        }

    }

    /**
     * Callers pass zero for lineNumber, so the location comes from the character range. CHAR_END
     * is exclusive; for example, offset 10 with length 5 marks characters 10 to 14. Every problem
     * is created with warning severity.
     */
    private void createMarker(String message, int lineNumber, int offset,
            int length) {
        try {
            Map<String, Object> attributes = new HashMap<String, Object>();
            attributes.put(IMarker.MESSAGE, message);
            attributes.put(IMarker.PRIORITY, Integer.valueOf(IMarker.PRIORITY_NORMAL));
            attributes.put(IMarker.LINE_NUMBER, Integer.valueOf(lineNumber));
            attributes.put(IMarker.SEVERITY, Integer.valueOf(IMarker.SEVERITY_WARNING));
            attributes.put(IMarker.CHAR_START, Integer.valueOf(offset));
            attributes.put(IMarker.CHAR_END, Integer.valueOf(offset + length));

            // Without a workspace file, or when creating the marker throws, the message falls back
            // to an in-editor annotation.
            if (inputIFile != null) {
                MarkerUtilities.createMarker(inputIFile, attributes,
                        MARKER_TYPE);
            } else {
                directMark(message, lineNumber, offset, length);
            }

        } catch (Exception e) {
            directMark(message, lineNumber, offset, length);
        }
    }

    private void directMark(String message, int lineNumber, int offset,
            int length) {

        // The annotation covers the whole node found at offset, not the exact range of the
        // problem.
        XMLNode node = XMLTreeModelUtilities.getActiveNode(this.basicXMLEditor
                .getSourceViewerEditor().getDocument(), offset);
        IAnnotationModel model = this.basicXMLEditor.getSourceViewerEditor()
                .getAnnotationModel();

        // Annotations are added only to a model that implements IAnnotationModelExtension.
        // Otherwise the problem is dropped without being shown.
        if (model == null || !(model instanceof IAnnotationModelExtension)) {
            return;
        }

        Position pos = new Position(node.getOffset(),
                node.length);

        Annotation anno = new MarkAnnotation(message,
                IMarker.SEVERITY_WARNING);

        model.addAnnotation(anno, pos);

    }

}
