/*
 * Checks, filters and merges CycloneDX JSON SBOMs, and converts them to and from XML through the
 * CycloneDX model. Each entry point reads its file into an org.json tree with readJsonSbom and
 * checks its shape with validateCycloneDxSbom. It then changes that tree in memory (hash
 * rewriting, group filtering, or merging runtime components into a project SBOM) and writes it
 * with writeJson or writeXml. All methods are static and share no state. Every step after the
 * shape check relies on it: the check guarantees that component and dependency entries are objects
 * and that refs are strings, so later getJSONObject and getString calls do not fail.
 */
package com.install4j.compiler.sbom;

import com.install4j.build.Messages2;
import com.install4j.compiler.CompilerMessages;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.install4j.log.compile.BundleException;
import org.cyclonedx.Version;
import org.cyclonedx.exception.GeneratorException;
import org.cyclonedx.exception.ParseException;
import org.cyclonedx.generators.BomGeneratorFactory;
import org.cyclonedx.model.Bom;
import org.cyclonedx.parsers.JsonParser;
import org.cyclonedx.parsers.XmlParser;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads, checks and rewrites CycloneDX JSON SBOMs: the install4j runtime SBOM, and a project SBOM
 * that gets the runtime components merged in. XML SBOMs are read and written through the CycloneDX
 * model. Every entry point parses its input file afresh and writes the result to the given target
 * file.
 */
final class RuntimeSbom {
    /**
     * Not instantiable; every member is static.
     */
    private RuntimeSbom() {
    }

    /**
     * These description helpers supply the text that validation errors use to name the SBOM or
     * element that failed, with the format argument fixed to JSON.
     */
    private static String getRuntimeSbomDescription() {
        return CompilerMessages.message("sbom.runtimeSbom.description", "the install4j runtime {0,comment:SBOM format} SBOM", "JSON");
    }

    private static String getRuntimeSbomRootComponentDescription() {
        return CompilerMessages.message("sbom.runtimeSbomRootComponent.description", "the install4j runtime {0,comment:SBOM format} SBOM root component", "JSON");
    }

    private static String getRuntimeComponentDescription() {
        return CompilerMessages.message("sbom.runtimeComponent.description", "an install4j runtime component");
    }

    private static String getRuntimeDependencyDescription() {
        return CompilerMessages.message("sbom.runtimeDependency.description", "an install4j runtime dependency");
    }

    /**
     * These labels are only used in the signature errors, to name the option and the settings step
     * where the embedded SBOM can be turned off.
     */
    private static String getEmbeddedSbomLabel() {
        return Messages2.messageRef("mediaOptions.embeddedSbom.label", "JSON");
    }

    private static String getGeneralSectionTitle() {
        return Messages2.messageRef("general.section.title");
    }

    private static String getMediaOptionsViewTitle() {
        return Messages2.messageRef("mediaOptions.view.title");
    }

    /**
     * The order matters: the shape check makes component entries objects, and
     * validateComponentHashes throws a BundleException when components is absent, so
     * validateRuntimeGroups can call getJSONArray without a JSONException.
     */
    static void validateRuntimeSbom(File sbomFile) throws IOException, BundleException {
        JSONObject sbom = readJsonSbom(sbomFile, getRuntimeSbomDescription());

        validateCycloneDxSbom(sbom, getRuntimeSbomDescription());
        validateComponentHashes(sbom);
        validateRuntimeGroups(sbom);
    }

    /**
     * Finds the single top-level component whose purl starts with the runtime JAR's Maven
     * coordinate prefix and returns its bom-ref. optString yields an empty string for a missing
     * purl, so such components never match. If two components match, the second one triggers the
     * error; if none match, a different error follows.
     */
    static String findRuntimeComponentRef(File sbomFile) throws IOException, BundleException {
        JSONObject sbom = readJsonSbom(sbomFile, getRuntimeSbomDescription());

        validateCycloneDxSbom(sbom, getRuntimeSbomDescription());
        JSONArray components = sbom.optJSONArray("components");
        // The shape check accepts an SBOM without components, so their absence is rejected here.
        if (components == null) {
            throw new BundleException(CompilerMessages.message("sbom.componentsMissing.message", "The install4j runtime {0,comment:SBOM format} SBOM does not contain components.", "JSON"));
        }
        String result = null;
        for (int i = 0; i < components.length(); i++) {
            JSONObject component = components.getJSONObject(i);
            String purl = component.optString("purl");
            if (purl.startsWith("pkg:maven/com.install4j/install4j-runtime@")) {
                if (result != null) {
                    throw new BundleException(CompilerMessages.message("sbom.severalRuntimeComponents.message", "The install4j runtime JSON SBOM contains several install4j runtime JAR components."));
                }
                // getBomRef throws when the matching component has no non-blank string bom-ref.
                result = getBomRef(component, getRuntimeSbomDescription());
            }
        }
        if (result == null) {
            throw new BundleException(CompilerMessages.message("sbom.runtimeComponentMissing.message", "The install4j runtime JSON SBOM does not contain the install4j runtime JAR component."));
        }
        return result;
    }

    /**
     * Applies only the structural CycloneDX checks, without the runtime-only hash and group rules.
     */
    static void validateSbom(File sbomFile, String sbomDescription) throws IOException, BundleException {
        JSONObject sbom = readJsonSbom(sbomFile, sbomDescription);

        validateCycloneDxSbom(sbom, sbomDescription);
    }

    /**
     * Rewrites the hashes of the metadata component and of all components, nested ones included,
     * through the resolver. Unlike updateHashesWithOverrides, it neither checks for a signature
     * nor changes the BOM version.
     */
    static void updateComponentHashes(File installerSbomFile, File targetSbomFile, HashAlgorithms.HashResolver hashResolver) throws IOException, BundleException {
        JSONObject sbom = readJsonSbom(installerSbomFile, getRuntimeSbomDescription());

        validateCycloneDxSbom(sbom, getRuntimeSbomDescription());
        updateHashes(sbom, hashResolver);

        writeJson(sbom, targetSbomFile);
    }

    /**
     * hashesByBomRef maps a bom-ref to an algorithm-to-content map. A component whose ref is a key
     * gets those hashes directly, and the resolver is skipped for it. Because the content changes,
     * the BOM version is incremented, which fails unless the version is absent or a positive
     * integer.
     */
    static void updateHashesWithOverrides(File sbomFile, File targetSbomFile, String sbomDescription,
                                          HashAlgorithms.HashResolver hashResolver,
                                          Map<String, Map<String, String>> hashesByBomRef) throws IOException, BundleException {
        JSONObject sbom = readJsonSbom(sbomFile, sbomDescription);

        validateCycloneDxSbom(sbom, sbomDescription);
        // The signature check runs before any change, so a signed SBOM is rejected while the tree
        // is still untouched.
        checkNotSignedForHashUpdate(sbom, sbomDescription);
        updateHashes(sbom, hashResolver, hashesByBomRef);
        incrementBomVersion(sbom, sbomDescription);

        writeJson(sbom, targetSbomFile);
    }

    static void filterComponentsByGroups(File installerSbomFile, File targetSbomFile, HashAlgorithms.HashResolver hashResolver, Set<String> runtimeGroups) throws IOException, BundleException {
        JSONObject sbom = readJsonSbom(installerSbomFile, getRuntimeSbomDescription());

        validateCycloneDxSbom(sbom, getRuntimeSbomDescription());
        // Filtering comes first, so the resolver is only asked for hashes of components that are
        // kept.
        retainComponents(sbom, runtimeGroups);
        updateHashes(sbom, hashResolver);

        writeJson(sbom, targetSbomFile);
    }

    static void augmentSbom(File projectSbomFile, File installerSbomFile, File targetSbomFile, String projectSbomDescription) throws IOException, BundleException {
        // Passes a resolver built from an empty algorithm list; the XML variant does the same.
        augmentSbom(projectSbomFile, installerSbomFile, targetSbomFile, projectSbomDescription, HashAlgorithms.resolver(List.of()));
    }

    static void augmentSbom(File projectSbomFile, File installerSbomFile, File targetSbomFile, String projectSbomDescription,
                            HashAlgorithms.HashResolver hashResolver) throws IOException, BundleException {
        // Only the project SBOM is read here; the private overload reads the runtime SBOM itself.
        JSONObject projectSbom = readJsonSbom(projectSbomFile, projectSbomDescription);
        augmentSbom(projectSbom, installerSbomFile, projectSbomDescription, hashResolver);
        writeJson(projectSbom, targetSbomFile);
    }

    /**
     * Augments a CycloneDX XML SBOM of the project like a JSON one: it is read into the CycloneDX
     * model and written back as XML of its specification version.
     */
    static void augmentXmlSbom(File projectSbomFile, File installerSbomFile, File targetSbomFile, String projectSbomDescription) throws IOException, BundleException {
        JSONObject projectSbom;
        try {
            // The XML is parsed into the CycloneDX model. Its spec version is checked before it is
            // used to pick the JSON generator, so a bad version is reported with the project's
            // description.
            Bom projectBom = new XmlParser().parse(projectSbomFile);
            SbomSupport.validateSpecVersion(String.valueOf(projectBom.getSpecVersion()), projectSbomDescription);
            // The model is turned into JSON of the same spec version, so the JSON-based
            // augmentation below runs unchanged for XML input.
            projectSbom = new JSONObject(BomGeneratorFactory.createJson(Version.fromVersionString(projectBom.getSpecVersion()), projectBom).toJsonString());
        } catch (ParseException | GeneratorException e) {
            throw SbomSupport.malformedSbomException(projectSbomDescription, e);
        }
        augmentSbom(projectSbom, installerSbomFile, projectSbomDescription, HashAlgorithms.resolver(List.of()));
        // The augmented tree still carries the project's specVersion, so writeXml produces XML of
        // that same version.
        writeXml(projectSbom.toString(), targetSbomFile);
    }

    /**
     * Writes a CycloneDX JSON SBOM as XML of the same specification version.
     */
    static void writeXml(File jsonSbomFile, File targetSbomFile) throws IOException, BundleException {
        writeXml(Files.readString(jsonSbomFile.toPath(), StandardCharsets.UTF_8), targetSbomFile);
    }

    /**
     * Parses the JSON text into the CycloneDX model, creates the target's parent directories, and
     * writes XML of the model's spec version. Parse and generation failures become a
     * malformed-SBOM BundleException.
     */
    private static void writeXml(String jsonSbom, File targetSbomFile) throws IOException, BundleException {
        try {
            Bom bom = new JsonParser().parse(jsonSbom.getBytes(StandardCharsets.UTF_8));
            Files.createDirectories(targetSbomFile.toPath().getParent());
            Files.writeString(targetSbomFile.toPath(), BomGeneratorFactory.createXml(Version.fromVersionString(bom.getSpecVersion()), bom).toXmlString(), StandardCharsets.UTF_8);
        } catch (ParseException | GeneratorException e) {
            throw SbomSupport.malformedSbomException(getRuntimeSbomDescription(), e);
        }
    }

    /**
     * Merges the runtime SBOM into the project tree in place. The runtime root and every runtime
     * component are copied with rewritten refs, the runtime dependencies are merged, the project
     * root is linked to the runtime root, and the version is bumped. The caller writes the result.
     */
    private static void augmentSbom(JSONObject projectSbom, File installerSbomFile, String projectSbomDescription,
                                    HashAlgorithms.HashResolver hashResolver) throws IOException, BundleException {
        // The project's spec version is returned by the check and later used to adapt every copied
        // runtime component to what that version supports.
        String specVersion = validateCycloneDxSbom(projectSbom, projectSbomDescription);
        // A "signature" key anywhere in the project tree blocks augmentation, because adding
        // components would change the signed content.
        checkNotSigned(projectSbom, projectSbomDescription);
        // The project must not already use references with the reserved prefix; the error message
        // ties such references to an earlier augmentation.
        checkNoReservedReferences(projectSbom, projectSbomDescription);
        // Project hashes are updated before runtime components are added, so the runtime
        // components keep the hashes from the runtime SBOM and never pass through the resolver.
        updateHashes(projectSbom, hashResolver);

        JSONObject installerSbom = readJsonSbom(installerSbomFile, getRuntimeSbomDescription());
        validateCycloneDxSbom(installerSbom, getRuntimeSbomDescription());
        // The runtime SBOM must have metadata.component, which becomes the runtime root added to
        // the project.
        JSONObject runtimeMetadata = requireObject(installerSbom, "metadata", getRuntimeSbomDescription());
        JSONObject runtimeComponent = requireObject(runtimeMetadata, "component", getRuntimeSbomDescription());

        JSONObject runtimeRoot = createRuntimeComponent(runtimeComponent, specVersion);
        // runtimeRoot itself only supplies this ref; the copy added below is the one that carries
        // the scope.
        String runtimeRootRef = getBomRef(runtimeRoot, getRuntimeSbomRootComponentDescription());

        JSONObject projectMetadata = projectSbom.optJSONObject("metadata");
        JSONObject projectRoot = projectMetadata == null ? null : projectMetadata.optJSONObject("component");
        // A project without a root ref is still augmented, but it gets no dependency edge to the
        // runtime root.
        String projectRootRef = projectRoot == null ? null : projectRoot.optString("bom-ref", null);

        JSONArray projectComponents = projectSbom.optJSONArray("components");
        if (projectComponents == null) {
            projectComponents = new JSONArray();
            projectSbom.put("components", projectComponents);
        }
        JSONObject runtimeRootComponent = copyJson(runtimeRoot);
        runtimeRootComponent.put("scope", "required");
        // addComponent throws when the ref already exists, for example when the runtime SBOM also
        // lists its root among its components.
        addComponent(projectComponents, runtimeRootComponent);

        JSONArray installerComponents = installerSbom.optJSONArray("components");
        if (installerComponents != null) {
            for (int i = 0; i < installerComponents.length(); i++) {
                // Each runtime component is deep-copied, adapted and re-referenced; its scope is
                // left as it was in the runtime SBOM.
                addComponent(projectComponents, createRuntimeComponent(installerComponents.getJSONObject(i), specVersion));
            }
        }

        JSONArray dependencies = projectSbom.optJSONArray("dependencies");
        if (dependencies == null) {
            dependencies = new JSONArray();
            projectSbom.put("dependencies", dependencies);
        }
        JSONArray installerDependencies = installerSbom.optJSONArray("dependencies");
        if (installerDependencies != null) {
            for (int i = 0; i < installerDependencies.length(); i++) {
                // Dependency entries are merged by ref. When the project already has an entry for
                // a ref, only the missing dependsOn refs are appended.
                JSONObject dependency = createRuntimeDependency(installerDependencies.getJSONObject(i));
                mergeDependency(dependencies, dependency);
            }
        }
        if (projectRootRef != null) {
            // Example: a project root "app" and the runtime root ref R give {ref: "app",
            // dependsOn: [R]}. If "app" already depends on "lib", the result is ["lib", R].
            mergeDependency(dependencies, createDependency(projectRootRef, runtimeRootRef));
        }

        incrementBomVersion(projectSbom, projectSbomDescription);
    }

    /**
     * A missing version counts as 1 and becomes 2, and 3 becomes 4. A value of 2.5 fails because
     * doubleValue 2.5 differs from intValue 2; a string fails the Number test; 0 or a negative
     * value fails the range check.
     */
    private static void incrementBomVersion(JSONObject sbom, String sbomDescription) throws BundleException {
        Object value = sbom.opt("version");
        int current = 1;
        if (value != null) {
            if (!(value instanceof Number number) || number.doubleValue() != number.intValue()) {
                throw new BundleException(CompilerMessages.message("sbom.bomVersionInvalid.message", "The CycloneDX BOM version in {0,comment:SBOM description} must be a positive integer.", sbomDescription));
            }
            current = number.intValue();
        }
        if (current < 1) {
            throw new BundleException(CompilerMessages.messageRef("sbom.bomVersionInvalid.message", sbomDescription));
        }
        sbom.put("version", current + 1);
    }

    private static void updateHashes(JSONObject sbom, HashAlgorithms.HashResolver hashResolver) throws BundleException {
        updateHashes(sbom, hashResolver, Map.of());
    }

    /**
     * Covers the metadata component and the top-level components; updateComponentHashes recurses
     * into nested components. Non-object entries give null and are skipped.
     */
    private static void updateHashes(JSONObject sbom, HashAlgorithms.HashResolver hashResolver,
                                     Map<String, Map<String, String>> hashesByBomRef) throws BundleException {
        JSONObject metadata = sbom.optJSONObject("metadata");
        if (metadata != null) {
            updateComponentHashes(metadata.optJSONObject("component"), hashResolver, hashesByBomRef);
        }
        JSONArray components = sbom.optJSONArray("components");
        if (components != null) {
            for (int i = 0; i < components.length(); i++) {
                updateComponentHashes(components.optJSONObject(i), hashResolver, hashesByBomRef);
            }
        }
    }

    private static void updateComponentHashes(JSONObject component, HashAlgorithms.HashResolver hashResolver) throws BundleException {
        updateComponentHashes(component, hashResolver, Map.of());
    }

    /**
     * An override for the component's bom-ref takes precedence. Otherwise existing hash entries
     * are collected and handed to the resolver. A component without a hashes array and without an
     * override keeps its hashes, and if the resolver returns null nothing is rewritten.
     */
    private static void updateComponentHashes(JSONObject component, HashAlgorithms.HashResolver hashResolver,
                                              Map<String, Map<String, String>> hashesByBomRef) throws BundleException {
        if (component == null) {
            return;
        }
        Map<String, String> knownHashes = hashesByBomRef.get(component.optString("bom-ref"));
        JSONArray hashes = component.optJSONArray("hashes");
        if (knownHashes == null && hashes != null) {
            Map<String, String> currentHashes = new LinkedHashMap<>();
            for (int i = 0; i < hashes.length(); i++) {
                JSONObject hash = hashes.optJSONObject(i);
                if (hash != null) {
                    String alg = hash.optString("alg", null);
                    String content = hash.optString("content", null);
                    if (alg != null && content != null) {
                        // When the same algorithm is listed twice, the first content is kept, for
                        // example the first of two entries with the same alg.
                        currentHashes.putIfAbsent(alg, content);
                    }
                }
            }
            knownHashes = hashResolver.resolve(currentHashes);
        }
        if (knownHashes != null) {
            JSONArray actualHashes = new JSONArray();
            // The new array lists the algorithms in HashAlgorithms.ALGORITHMS order, whatever
            // order the old array had.
            for (String algorithm : HashAlgorithms.ALGORITHMS) {
                actualHashes.put(new JSONObject()
                        .put("alg", algorithm)
                        .put("content", knownHashes.get(algorithm)));
            }
            component.put("hashes", actualHashes);
            // Once real hashes are written, the unknown-hash status and reason properties no
            // longer apply, so they are dropped.
            removeHashStatusProperties(component);
        }
        // Nested components are visited whether or not the parent was rewritten, and the same
        // override map is passed down.
        JSONArray nestedComponents = component.optJSONArray("components");
        if (nestedComponents != null) {
            for (int i = 0; i < nestedComponents.length(); i++) {
                updateComponentHashes(nestedComponents.optJSONObject(i), hashResolver, hashesByBomRef);
            }
        }
    }

    /**
     * Keeps every property except the two hash-status names; non-object entries have no name and
     * are kept. An empty result removes the properties key instead of leaving an empty array.
     */
    private static void removeHashStatusProperties(JSONObject component) {
        JSONArray properties = component.optJSONArray("properties");
        if (properties == null) {
            return;
        }
        JSONArray newProperties = new JSONArray();
        for (int i = 0; i < properties.length(); i++) {
            JSONObject property = properties.optJSONObject(i);
            String name = property == null ? null : property.optString("name");
            if (!"com.ej-technologies:sbom:component-hash-status".equals(name)
                    && !"com.ej-technologies:sbom:component-hash-unknown-reason".equals(name)) {
                newProperties.put(properties.get(i));
            }
        }
        if (newProperties.isEmpty()) {
            component.remove("properties");
        } else {
            component.put("properties", newProperties);
        }
    }

    /**
     * Searches the whole tree for a "signature" key, for example "$.components[2].signature", and
     * reports its path in the error.
     */
    private static void checkNotSigned(JSONObject sbom, String description) throws BundleException {
        String signaturePath = findKeyPath(sbom, "signature", "$");
        if (signaturePath != null) {
            throw new BundleException(CompilerMessages.message("sbom.jsonSignedAugment.message", "Cannot augment {0,comment:SBOM description} because it contains a digital signature at ''{1,comment:signature path}''. Adding install4j runtime components changes the SBOM, and install4j cannot recreate the customer''s signature. Use an unsigned JSON SBOM at the configured path, or turn off ''{2,comment:configuration option}'' on the ''{3,comment:General Settings section title} > {4,comment:Media File Options step title}'' step.",
                    description, signaturePath, getEmbeddedSbomLabel(), getGeneralSectionTitle(), getMediaOptionsViewTitle()));
        }
    }

    private static void checkNotSignedForHashUpdate(JSONObject sbom, String description) throws BundleException {
        // Same search as checkNotSigned; only the message differs, naming a hash update instead of
        // augmentation.
        String signaturePath = findKeyPath(sbom, "signature", "$");
        if (signaturePath != null) {
            throw new BundleException(CompilerMessages.message("sbom.jsonSignedHashUpdate.message", "Cannot update component hashes in {0,comment:SBOM description} because it contains a digital signature at ''{1,comment:signature path}''. Updating hashes changes the SBOM, and install4j cannot recreate the customer''s signature. Use an unsigned JSON SBOM at the configured path, or turn off ''{2,comment:configuration option}'' on the ''{3,comment:General Settings section title} > {4,comment:Media File Options step title}'' step.",
                    description, signaturePath, getEmbeddedSbomLabel(), getGeneralSectionTitle(), getMediaOptionsViewTitle()));
        }
    }

    // Returns the JSON path of the first occurrence of the key, or null if it does not occur.
    private static String findKeyPath(Object value, String key, String path) {
        // A key on the current object is reported before any child is searched, so a signature on
        // an outer object is found before one nested inside it.
        if (value instanceof JSONObject object) {
            if (object.has(key)) {
                return path + "." + key;
            }
            for (String name : object.keySet()) {
                String result = findKeyPath(object.opt(name), key, path + "." + name);
                if (result != null) {
                    return result;
                }
            }
        } else if (value instanceof JSONArray array) {
            for (int i = 0; i < array.length(); i++) {
                // Array positions go into the path in brackets, so a hit inside the third
                // component reads "$.components[2]...".
                String result = findKeyPath(array.opt(i), key, path + "[" + i + "]");
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    private static void checkNoReservedReferences(JSONObject sbom, String description) throws BundleException {
        String reference = findReservedReference(sbom);
        if (reference != null) {
            throw new BundleException(CompilerMessages.message("sbom.reservedReference.message", "Cannot augment {0,comment:SBOM description} because it contains the reserved install4j runtime reference ''{1,comment:reserved reference}''. The SBOM may already contain an install4j runtime augmentation. Use a clean input SBOM without references starting with ''{2,comment:reference prefix}''.",
                    description, reference, "install4j:runtime:"));
        }
    }

    /**
     * Looks for the reserved prefix in string values of "bom-ref" and "ref" and in string entries
     * of "dependsOn" arrays, at any depth. It returns the first match found, or null if there is
     * none.
     */
    private static String findReservedReference(Object value) {
        if (value instanceof JSONObject object) {
            for (String key : object.keySet()) {
                Object nestedValue = object.opt(key);
                if (("bom-ref".equals(key) || "ref".equals(key)) && nestedValue instanceof String reference
                        && reference.startsWith("install4j:runtime:")) {
                    return reference;
                }
                if ("dependsOn".equals(key) && nestedValue instanceof JSONArray array) {
                    for (int i = 0; i < array.length(); i++) {
                        Object item = array.opt(i);
                        if (item instanceof String reference
                                && reference.startsWith("install4j:runtime:")) {
                            return reference;
                        }
                    }
                }
                // Every value is also searched recursively, so references in nested components and
                // in nested dependency objects are found too.
                String nestedReference = findReservedReference(nestedValue);
                if (nestedReference != null) {
                    return nestedReference;
                }
            }
        } else if (value instanceof JSONArray array) {
            for (int i = 0; i < array.length(); i++) {
                String reference = findReservedReference(array.opt(i));
                if (reference != null) {
                    return reference;
                }
            }
        }
        return null;
    }

    /**
     * bomFormat must be exactly "CycloneDX" and specVersion a non-blank string; $schema is
     * optional but is checked against the spec version. metadata, components and dependencies may
     * be absent, but when present they must have the right JSON type. Each dependency needs a
     * string ref and a dependsOn that, if present, holds only strings. Returns the spec version.
     */
    private static String validateCycloneDxSbom(JSONObject sbom, String sbomDescription) throws BundleException {
        // getOptionalString throws when bomFormat is present but not a string, for example a
        // number. A missing value gives null and fails the equality test.
        if (!"CycloneDX".equals(getOptionalString(sbom, "bomFormat", sbomDescription))) {
            throw new BundleException(CompilerMessages.message("sbom.jsonNotCycloneDx.message", "The JSON file in {0,comment:SBOM description} is not a CycloneDX SBOM (bomFormat must be ''CycloneDX''). Please correct the SBOM or contact Examplesoft support.", sbomDescription));
        }
        String specVersion = getOptionalString(sbom, "specVersion", sbomDescription);
        if (specVersion == null || specVersion.isBlank()) {
            throw new BundleException(CompilerMessages.message("sbom.specVersionMissing.message", "The CycloneDX specification version is missing in {0,comment:SBOM description}. Please correct the SBOM or contact Examplesoft support.", sbomDescription));
        }
        SbomSupport.validateSpecVersion(specVersion, sbomDescription);
        SbomSupport.validateSchemaVersion(getOptionalString(sbom, "$schema", sbomDescription), specVersion, sbomDescription);
        requireObjectValue(sbom, "metadata", sbomDescription);
        requireArrayValue(sbom, "components", sbomDescription);
        requireArrayValue(sbom, "dependencies", sbomDescription);
        JSONObject metadata = sbom.optJSONObject("metadata");
        if (metadata != null) {
            requireObjectValue(metadata, "component", sbomDescription);
        }
        JSONArray components = sbom.optJSONArray("components");
        if (components != null) {
            requireObjectEntries(components, "components", sbomDescription);
        }
        JSONArray dependencies = sbom.optJSONArray("dependencies");
        if (dependencies != null) {
            requireObjectEntries(dependencies, "dependencies", sbomDescription);
            for (int i = 0; i < dependencies.length(); i++) {
                JSONObject dependency = dependencies.getJSONObject(i);
                // The returned ref is not needed; the call only enforces a non-blank string ref.
                requireString(dependency, "ref", sbomDescription);
                requireArrayValue(dependency, "dependsOn", sbomDescription);
                JSONArray dependsOn = dependency.optJSONArray("dependsOn");
                if (dependsOn != null) {
                    for (int j = 0; j < dependsOn.length(); j++) {
                        if (!(dependsOn.opt(j) instanceof String)) {
                            throw new BundleException(CompilerMessages.message("sbom.dependsOnNotString.message", "All entries in ''dependsOn'' in {0,comment:SBOM description} must be strings.", sbomDescription));
                        }
                    }
                }
            }
        }
        return specVersion;
    }

    /**
     * Only top-level components are checked. A component passes with no or empty hashes if it is
     * marked unknown with a reason. Otherwise its hash count must equal the required set's size
     * and its algorithms must equal that set. Example with a required set {A, B}: [A, A] gives the
     * set {A} and fails, and [A, B, B] has length 3 and fails.
     */
    private static void validateComponentHashes(JSONObject sbom) throws BundleException {
        JSONArray components = sbom.optJSONArray("components");
        if (components == null) {
            throw new BundleException(CompilerMessages.messageRef("sbom.componentsMissing.message", "JSON"));
        }
        for (int i = 0; i < components.length(); i++) {
            JSONObject component = components.getJSONObject(i);
            JSONArray hashes = component.optJSONArray("hashes");
            if (hashes == null || hashes.isEmpty()) {
                if (!hasUnknownHashReason(component)) {
                    throw new BundleException(CompilerMessages.message("sbom.noHashesUnknown.message", "Component ''{0,comment:component reference}'' in the install4j runtime {1,comment:SBOM format} SBOM has no hashes and is not marked as unknown.",
                            getBomRef(component, getRuntimeSbomDescription()), "JSON"));
                }
            } else {
                Set<String> algorithms = new LinkedHashSet<>();
                for (int j = 0; j < hashes.length(); j++) {
                    algorithms.add(hashes.getJSONObject(j).optString("alg"));
                }
                if (hashes.length() != HashAlgorithms.REQUIRED_ALGORITHMS.size() || !algorithms.equals(HashAlgorithms.REQUIRED_ALGORITHMS)) {
                    throw new BundleException(CompilerMessages.message("sbom.missingRuntimeHashes.message", "Component ''{0,comment:component reference}'' does not contain all required runtime SBOM hashes: {1,comment:hash algorithms}",
                            getBomRef(component, getRuntimeSbomDescription()), String.join(", ", HashAlgorithms.ALGORITHMS)));
                }
            }
        }
    }

    /**
     * getJSONArray is reached only after validateComponentHashes has ensured that components
     * exists.
     */
    private static void validateRuntimeGroups(JSONObject sbom) throws BundleException {
        JSONArray components = sbom.getJSONArray("components");
        for (int i = 0; i < components.length(); i++) {
            JSONObject component = components.getJSONObject(i);
            if (getRuntimeGroups(component).isEmpty()) {
                throw new BundleException(CompilerMessages.message("sbom.noRuntimeGroup.message", "Component ''{0,comment:component reference}'' in the install4j runtime {1,comment:SBOM format} SBOM has no runtime group.",
                        getBomRef(component, getRuntimeSbomDescription()), "JSON"));
            }
        }
    }

    /**
     * The root ref is always retained. Components are walked backwards so that remove(i) does not
     * shift entries still to be visited. Kept components get scope "required". Dependencies whose
     * ref was dropped are removed, and dropped refs are removed from the remaining dependsOn
     * lists. Example with groups {a}: X in {a, b} is kept, Y in {b} is dropped, and root→[X, Y]
     * becomes root→[X].
     */
    private static void retainComponents(JSONObject sbom, Set<String> runtimeGroups) throws BundleException {
        String rootRef = getBomRef(requireObject(requireObject(sbom, "metadata", getRuntimeSbomDescription()), "component", getRuntimeSbomDescription()), getRuntimeSbomRootComponentDescription());
        Set<String> retainedRefs = new LinkedHashSet<>();
        retainedRefs.add(rootRef);
        JSONArray components = sbom.getJSONArray("components");
        for (int i = components.length() - 1; i >= 0; i--) {
            JSONObject component = components.getJSONObject(i);
            if (getRuntimeGroups(component).stream().noneMatch(runtimeGroups::contains)) {
                components.remove(i);
            } else {
                component.put("scope", "required");
                retainedRefs.add(getBomRef(component, getRuntimeSbomDescription()));
            }
        }
        JSONArray dependencies = sbom.optJSONArray("dependencies");
        if (dependencies != null) {
            for (int i = dependencies.length() - 1; i >= 0; i--) {
                JSONObject dependency = dependencies.getJSONObject(i);
                // getString is safe because the shape check required a string ref in every
                // dependency.
                if (!retainedRefs.contains(dependency.getString("ref"))) {
                    dependencies.remove(i);
                } else {
                    JSONArray dependsOn = dependency.optJSONArray("dependsOn");
                    if (dependsOn != null) {
                        for (int j = dependsOn.length() - 1; j >= 0; j--) {
                            if (!retainedRefs.contains(dependsOn.getString(j))) {
                                dependsOn.remove(j);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects the values of the runtime-group properties in encounter order. A missing or blank
     * value (optString gives an empty string) throws, and so does a repeated value, for example
     * two properties with the value "core", where the second add returns false.
     */
    private static Set<String> getRuntimeGroups(JSONObject component) throws BundleException {
        Set<String> result = new LinkedHashSet<>();
        JSONArray properties = component.optJSONArray("properties");
        if (properties != null) {
            for (int i = 0; i < properties.length(); i++) {
                JSONObject property = properties.optJSONObject(i);
                if (property != null && "com.ej-technologies:install4j:runtime-group".equals(property.optString("name"))) {
                    String value = property.optString("value");
                    if (value.isBlank() || !result.add(value)) {
                        throw new BundleException(CompilerMessages.message("sbom.invalidRuntimeGroup.message", "Component ''{0,comment:component reference}'' in the install4j runtime {1,comment:SBOM format} SBOM has an invalid runtime group.",
                                getBomRef(component, getRuntimeSbomDescription()), "JSON"));
                    }
                }
            }
        }
        return result;
    }

    private static boolean hasUnknownHashReason(JSONObject component) {
        return getUnknownHashReason(component) != null;
    }

    /**
     * A reason is returned only if the status is "unknown" and the reason is non-blank. When a
     * property is repeated, the last one wins: a status "unknown" followed by "known" yields null.
     */
    private static String getUnknownHashReason(JSONObject component) {
        boolean unknown = false;
        String reason = null;
        JSONArray properties = component.optJSONArray("properties");
        if (properties != null) {
            for (int i = 0; i < properties.length(); i++) {
                JSONObject property = properties.optJSONObject(i);
                if (property == null) {
                    continue;
                }
                String name = property.optString("name");
                if ("com.ej-technologies:sbom:component-hash-status".equals(name)) {
                    unknown = "unknown".equals(property.optString("value"));
                } else if ("com.ej-technologies:sbom:component-hash-unknown-reason".equals(name)) {
                    reason = property.optString("value", null);
                }
            }
        }
        return unknown && reason != null && !reason.isBlank() ? reason : null;
    }

    private static JSONObject createDependency(String dependentRef, String dependsOnRef) {
        return new JSONObject()
                .put("ref", dependentRef)
                .put("dependsOn", new JSONArray().put(dependsOnRef));
    }

    /**
     * Deep copy, so the runtime SBOM tree stays unchanged. The ref is read after adaptation and
     * must be a non-blank string; only this top-level bom-ref is rewritten.
     */
    private static JSONObject createRuntimeComponent(JSONObject source, String specVersion) throws BundleException {
        JSONObject component = copyJson(source);
        adaptToSpecVersion(component, specVersion);
        component.put("bom-ref", SbomSupport.runtimeBomRef(getBomRef(component, getRuntimeComponentDescription())));
        return component;
    }

    /**
     * Rewrites the ref and every dependsOn entry of the copy in place; getString holds because the
     * shape check made all dependsOn entries strings.
     */
    private static JSONObject createRuntimeDependency(JSONObject source) throws BundleException {
        JSONObject dependency = copyJson(source);
        dependency.put("ref", SbomSupport.runtimeBomRef(requireString(dependency, "ref", getRuntimeDependencyDescription())));
        JSONArray dependsOn = dependency.optJSONArray("dependsOn");
        if (dependsOn != null) {
            for (int i = 0; i < dependsOn.length(); i++) {
                dependsOn.put(i, SbomSupport.runtimeBomRef(dependsOn.getString(i)));
            }
        }
        return dependency;
    }

    /**
     * Adds a copy when no entry has the same ref. Otherwise it appends the new dependsOn refs that
     * are missing, keeping the existing order first. Example: [a, b] merged with [b, c] gives [a,
     * b, c].
     */
    private static void mergeDependency(JSONArray dependencies, JSONObject dependency) throws BundleException {
        JSONObject existingDependency = findByField(dependencies, requireString(dependency, "ref", getRuntimeDependencyDescription()), "ref");
        if (existingDependency == null) {
            dependencies.put(copyJson(dependency));
            return;
        }
        JSONArray existingDependsOn = existingDependency.optJSONArray("dependsOn");
        if (existingDependsOn == null) {
            existingDependsOn = new JSONArray();
            existingDependency.put("dependsOn", existingDependsOn);
        }
        Set<String> existingRefs = new LinkedHashSet<>();
        for (int i = 0; i < existingDependsOn.length(); i++) {
            existingRefs.add(existingDependsOn.getString(i));
        }
        JSONArray dependsOn = dependency.optJSONArray("dependsOn");
        if (dependsOn != null) {
            for (int i = 0; i < dependsOn.length(); i++) {
                String ref = dependsOn.getString(i);
                if (existingRefs.add(ref)) {
                    existingDependsOn.put(ref);
                }
            }
        }
    }

    /**
     * A linear scan rejects a second component with the same bom-ref. Existing entries without a
     * bom-ref give null and never collide.
     */
    private static void addComponent(JSONArray components, JSONObject component) throws BundleException {
        String componentRef = getBomRef(component, getRuntimeComponentDescription());
        for (int i = 0; i < components.length(); i++) {
            JSONObject existingComponent = components.optJSONObject(i);
            if (existingComponent != null && componentRef.equals(existingComponent.optString("bom-ref", null))) {
                throw new BundleException(CompilerMessages.message("sbom.duplicateReference.message", "The install4j runtime {0,comment:SBOM format} SBOM contains the duplicate component reference ''{1,comment:component reference}''. Please repair the install4j installation or contact Examplesoft support.",
                        "JSON", componentRef));
            }
        }
        components.put(component);
    }

    /**
     * Returns the first object entry whose field equals the value; non-object entries and missing
     * fields are skipped.
     */
    private static JSONObject findByField(JSONArray array, String value, String fieldName) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject candidate = array.optJSONObject(i);
            if (candidate != null && value.equals(candidate.optString(fieldName, null))) {
                return candidate;
            }
        }
        return null;
    }

    // Removes or rewrites component fields that the target CycloneDX specification version does not support.
    private static void adaptToSpecVersion(JSONObject component, String specVersion) {
        // Below 1.6 the manufacturer's non-blank name is moved to publisher unless publisher is
        // already set, and manufacturer is then removed in every case.
        if (SbomSupport.isVersionLower(specVersion, "1.6")) {
            JSONObject manufacturer = component.optJSONObject("manufacturer");
            if (manufacturer != null && !component.has("publisher")) {
                String name = manufacturer.optString("name");
                if (!name.isBlank()) {
                    component.put("publisher", name);
                }
            }
            component.remove("manufacturer");
        }
        if ("1.2".equals(specVersion)) {
            // For 1.2 the unknown-hash reason is read before properties are removed, since it is
            // stored in them. It is then kept in the description: "Lib" with reason R becomes "Lib
            // Component hash status: unknown. R".
            String unknownHashReason = getUnknownHashReason(component);
            if (unknownHashReason != null) {
                String text = "Component hash status: unknown. " + unknownHashReason;
                String description = component.optString("description", "");
                component.put("description", description.isBlank() ? text : description + " " + text);
            }
            component.remove("properties");
        }
    }

    /**
     * Text that is not a JSON object, a top-level array included, raises JSONException and is
     * reported as a malformed SBOM; I/O errors propagate unchanged.
     */
    private static JSONObject readJsonSbom(File sbomFile, String sbomDescription) throws IOException, BundleException {
        try {
            return new JSONObject(java.nio.file.Files.readString(sbomFile.toPath(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw SbomSupport.malformedSbomException(sbomDescription, e);
        }
    }

    // Writes the JSON with two-space indentation, followed by a line separator.
    private static void writeJson(JSONObject sbom, File targetSbomFile) throws IOException {
        java.nio.file.Files.createDirectories(targetSbomFile.toPath().getParent());
        StringBuilder json = new StringBuilder();
        // Separates keys from values with " : " and writes empty containers as "{ }" and "[ ]".
        writeValue(sbom, json, 0);
        json.append(System.lineSeparator());
        java.nio.file.Files.writeString(targetSbomFile.toPath(), json, StandardCharsets.UTF_8);
    }

    /**
     * The Map and Iterable cases are needed because writeObject iterates toMap(), which turns
     * nested objects and arrays into plain maps and lists. They are re-wrapped here to keep the
     * same formatting. JSON null arrives as Java null; booleans fall to the default branch.
     */
    private static void writeValue(Object value, StringBuilder json, int indent) {
        switch (value) {
            case null -> json.append("null");
            case JSONObject object -> writeObject(object, json, indent);
            case JSONArray array -> writeArray(array, json, indent);
            case Map<?, ?> map -> writeValue(new JSONObject(map), json, indent);
            case Iterable<?> iterable -> writeValue(new JSONArray(iterable), json, indent);
            case String string -> json.append(JSONObject.quote(string));
            case Number number -> json.append(JSONObject.numberToString(number));
            default -> json.append(value == JSONObject.NULL ? "null" : value);
        }
    }

    private static void writeObject(JSONObject object, StringBuilder json, int indent) {
        if (object.isEmpty()) {
            json.append("{ }");
            return;
        }
        json.append('{');
        int count = 0;
        // Entries come out in the order of the map returned by toMap().
        for (Map.Entry<?, ?> entry : object.toMap().entrySet()) {
            json.append('\n').repeat(" ", indent + 2);
            json.append(JSONObject.quote((String) entry.getKey())).append(" : ");
            writeValue(entry.getValue(), json, indent + 2);
            // Every entry except the last gets a comma: with 3 entries, commas follow the first
            // and second.
            if (++count < object.length()) {
                json.append(',');
            }
        }
        json.append('\n').repeat(" ", indent).append('}');
    }

    private static void writeArray(JSONArray array, StringBuilder json, int indent) {
        if (array.isEmpty()) {
            json.append("[ ]");
            return;
        }
        json.append('[');
        for (int i = 0; i < array.length(); i++) {
            json.append('\n').repeat(" ", indent + 2);
            // get returns the raw element, which writeValue dispatches by type.
            writeValue(array.get(i), json, indent + 2);
            if (i + 1 < array.length()) {
                json.append(',');
            }
        }
        json.append('\n').repeat(" ", indent).append(']');
    }

    /**
     * Serialises and re-parses, giving a deep copy whose changes never reach the source tree.
     */
    private static JSONObject copyJson(JSONObject object) {
        return new JSONObject(object.toString());
    }

    /**
     * Fails when the member is missing or is not an object, for example when "metadata" is a
     * string.
     */
    private static JSONObject requireObject(JSONObject json, String name, String sbomDescription) throws BundleException {
        JSONObject object = json.optJSONObject(name);
        if (object == null) {
            throw new BundleException(CompilerMessages.message("sbom.objectMissing.message", "The object ''{0,comment:property name}'' is missing in {1,comment:SBOM description}.", name, sbomDescription));
        }
        return object;
    }

    private static String getBomRef(JSONObject component, String componentDescription) throws BundleException {
        return requireString(component, "bom-ref", componentDescription);
    }

    /**
     * A missing, JSON-null or blank value gives "missing"; a non-string value gives the
     * not-a-string error from getOptionalString.
     */
    private static String requireString(JSONObject json, String name, String sbomDescription) throws BundleException {
        String value = getOptionalString(json, name, sbomDescription);
        if (value == null || value.isBlank()) {
            throw new BundleException(CompilerMessages.message("sbom.valueMissing.message", "The value ''{0,comment:property name}'' is missing in {1,comment:SBOM description}.", name, sbomDescription));
        }
        return value;
    }

    /**
     * An absent key or JSON null yields null; any non-string value, for example "bom-ref": 5,
     * throws.
     */
    private static String getOptionalString(JSONObject json, String name, String sbomDescription) throws BundleException {
        Object value = json.opt(name);
        if (!json.has(name) || value == JSONObject.NULL) {
            return null;
        }
        if (!(value instanceof String string)) {
            throw new BundleException(CompilerMessages.message("sbom.valueNotString.message", "The value ''{0,comment:property name}'' in {1,comment:SBOM description} must be a string.", name, sbomDescription));
        }
        return string;
    }

    /**
     * Absence is accepted; only a present value of the wrong type fails, and that includes
     * "metadata": null, since JSONObject.NULL is not a JSONObject.
     */
    private static void requireObjectValue(JSONObject json, String name, String sbomDescription) throws BundleException {
        Object value = json.opt(name);
        if (json.has(name) && !(value instanceof JSONObject)) {
            throw new BundleException(CompilerMessages.message("sbom.valueNotObject.message", "The value ''{0,comment:property name}'' in {1,comment:SBOM description} must be a JSON object.", name, sbomDescription));
        }
    }

    /**
     * Same rule as requireObjectValue, for arrays: absent is fine, and a present non-array value,
     * JSON null included, fails.
     */
    private static void requireArrayValue(JSONObject json, String name, String sbomDescription) throws BundleException {
        Object value = json.opt(name);
        if (json.has(name) && !(value instanceof JSONArray)) {
            throw new BundleException(CompilerMessages.message("sbom.valueNotArray.message", "The value ''{0,comment:property name}'' in {1,comment:SBOM description} must be a JSON array.", name, sbomDescription));
        }
    }

    /**
     * Every entry must be an object; JSON null entries and primitives are rejected.
     */
    private static void requireObjectEntries(JSONArray array, String name, String sbomDescription) throws BundleException {
        for (int i = 0; i < array.length(); i++) {
            if (!(array.opt(i) instanceof JSONObject)) {
                throw new BundleException(CompilerMessages.message("sbom.entriesNotObjects.message", "All entries in ''{0,comment:property name}'' in {1,comment:SBOM description} must be JSON objects.", name, sbomDescription));
            }
        }
    }
}
