/*
 * Turns a loaded pin-configuration model into one C board header. doGenerate reloads the resource,
 * takes its first root as a PinConfiguration, chooses an output folder and writes "<name>.h" with
 * the text built by generatePinSettings. That method joins two strings in order. The first is a
 * define section of per-pin macros: pad comment, siul2_iopack, _CFG, and optional latched-state
 * and mux macros. The second is an extern section whose <name>_init() macro calls the SIUL2
 * setters for each pin. Both passes walk the same module list and keep separate written-pin lists,
 * so a pin name repeated across modules appears once per section.
 */
package com.st.stellar.pinmap.pincfg.codeGenerator.runtime;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.st.stellar.pinmap.helpers.PinCfgHelper;
import com.st.stellar.pinmap.pinCfg.LatchedState;
import com.st.stellar.pinmap.pinCfg.PinConfiguration;
import com.st.stellar.pinmap.pinCfg.PinSetting;
import com.st.stellar.pinmap.pinCfg.PinSettings;
import com.st.stellar.pinmap.pinmapDsl.Configuration;
import com.st.stellar.pinmap.pinmapDsl.FunctionRef;
import com.st.stellar.pinmap.pinmapDsl.PinmapModel;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.generator.AbstractGenerator;
import org.eclipse.xtext.generator.IFileSystemAccess2;
import org.eclipse.xtext.generator.IGeneratorContext;
import org.eclipse.xtext.generator.JavaIoFileSystemAccess;
import org.eclipse.xtext.generator.OutputConfiguration;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.osgi.framework.Bundle;

/**
 * Generates code from your model files.
 */
@SuppressWarnings("all")
public class PinCfgCodeGenerator extends AbstractGenerator {
  /**
   * Asked once per doGenerate call; the model is loaded by URI into the ResourceSet it returns.
   */
  @Inject
  private Provider<ResourceSet> resourceSetProvider;

  /**
   * Supplies the family, board, MSCR index, hex and mux lookups that the header text is built
   * from.
   */
  @Inject
  @Extension
  private PinCfgHelper _pinCfgHelper;

  /**
   * Target line width; the padding before each trailing backslash in the generated macros is
   * derived from it, as in getIODefinitions and the init macro.
   */
  private static int pageWidth = 80;

  /**
   * Used to look up the OSGi bundle for the header banner's plugin name and version, and as the
   * plugin name when no platform is running.
   */
  private static String PINMAPCFG_BUNDLE_ID = "com.st.stellar.pinmap.pincfg";

  @Override
  public void doGenerate(final Resource resource, final IFileSystemAccess2 fsa, final IGeneratorContext context) {
    final ResourceSet resourceSet = this.resourceSetProvider.get();
    // With loadOnDemand true, the resource is loaded from its URI if the set does not already hold
    // it.
    final Resource r = resourceSet.getResource(resource.getURI(), true);
    // An empty resource produces no file.
    if (r.getContents().isEmpty()) {
      return;
    }
    // The first root must be a PinConfiguration, or the cast throws ClassCastException.
    final PinConfiguration cfg = ((PinConfiguration) IterableExtensions.<EObject>head(r.getContents()));
    // The instanceof test also rejects a null pin setting, so such a model writes nothing.
    if ((cfg.getPinSetting() instanceof PinSettings)) {
      final PinSettings pinSettings = cfg.getPinSetting();
      String outputFolder;
      final String outputFolderName = pinSettings.getOutputFolder();
      // Folder priority is the model's own outputFolder, then the "PinCfgCode" output
      // configuration's directory, then src-gen, each wrapped as "../X/". For example,
      // outputFolder "board" gives "../board/".
      if (outputFolderName != null) {
        outputFolder = "../" + outputFolderName + "/";
      } else if ((fsa instanceof JavaIoFileSystemAccess)) {
        // This branch needs a "PinCfgCode" entry in the output configurations map; otherwise
        // outputCfg is null.
        final OutputConfiguration outputCfg = ((JavaIoFileSystemAccess)fsa).getOutputConfigurations().get("PinCfgCode");
        outputFolder = "../" + outputCfg.getOutputDirectory() + "/";
      } else {
        outputFolder = ".././src-gen/";
      }
      final String boardHeader = this.generatePinSettings(pinSettings);
      // The file name keeps the settings name's case, e.g. "MyBoard" in folder "../board/" gives
      // "../board/MyBoard.h".
      fsa.generateFile(outputFolder + pinSettings.getName() + ".h", IFileSystemAccess2.DEFAULT_OUTPUT, boardHeader);
    }
  }

  /**
   * Inside a running Eclipse platform the bundle's version is reported, so the bundle must be
   * installed there. Outside one, the constant from PinCfgHelper is used.
   */
  public static String getVersion() {
    String _xifexpression = null;
    boolean _isRunning = Platform.isRunning();
    if (_isRunning) {
      String _xblockexpression = null;
      {
        final Bundle ideBundle = Platform.getBundle(PinCfgCodeGenerator.PINMAPCFG_BUNDLE_ID);
        _xblockexpression = ideBundle.getVersion().toString();
      }
      _xifexpression = _xblockexpression;
    } else {
      _xifexpression = PinCfgHelper.PINCFG_VERSION;
    }
    return _xifexpression;
  }

  /**
   * Mirrors getVersion: it gives the bundle's symbolic name when the platform runs, and otherwise
   * the bundle id string itself.
   */
  public static String getPluginName() {
    String _xifexpression = null;
    boolean _isRunning = Platform.isRunning();
    if (_isRunning) {
      String _xblockexpression = null;
      {
        final Bundle ideBundle = Platform.getBundle(PinCfgCodeGenerator.PINMAPCFG_BUNDLE_ID);
        _xblockexpression = ideBundle.getSymbolicName();
      }
      _xifexpression = _xblockexpression;
    } else {
      _xifexpression = PinCfgCodeGenerator.PINMAPCFG_BUNDLE_ID;
    }
    return _xifexpression;
  }

  /**
   * Builds the whole header as two sections and returns them concatenated. The define section
   * holds the banner, include guard, board defines and per-pin macros. The extern section holds
   * the init macro and closes the guard and doc group.
   */
  public String generatePinSettings(final PinSettings pinSettings) {
    String _xblockexpression = null;
    {
      // Resolves all proxies in the resource first, so the pad, function and module
      // cross-references read below are loaded.
      EcoreUtil.resolveAll(pinSettings.eResource());
      // pins already emitted, so a pin shared by several modules is written once
      ArrayList<PinSetting> writtenPins = new ArrayList<PinSetting>();
      // pinSettings must sit inside a PinConfiguration, and the family's container must be a
      // PinmapModel, or the casts fail.
      EObject _eContainer = pinSettings.eContainer();
      EObject _eContainer_1 = this._pinCfgHelper.getFamily(((PinConfiguration) _eContainer)).eContainer();
      String boardName = ((PinmapModel) _eContainer_1).getName();
      // Keeps only the text after the last dot, e.g. "a.b.Board" becomes "Board"; with no dot,
      // lastIndexOf is -1 and the whole name is kept.
      int _lastIndexOf = boardName.lastIndexOf(".");
      boardName = boardName.substring((_lastIndexOf + 1));
      // Builds the define section, beginning with the license banner that names the plugin and
      // version.
      StringConcatenation _builder = new StringConcatenation();
      _builder.append("/****************************************************************************");
      _builder.newLine();
      _builder.append("*");
      _builder.newLine();
      _builder.append("* Copyright (c) 2024-2026 Example Vendor - All Rights Reserved");
      _builder.newLine();
      _builder.append("*");
      _builder.newLine();
      _builder.append("* License terms: Example Vendor Proprietary in accordance with licensing");
      _builder.newLine();
      _builder.append("* terms SLA0098 at www.vendor.example.");
      _builder.newLine();
      _builder.append("*");
      _builder.newLine();
      _builder.append("* THIS SOFTWARE IS DISTRIBUTED \"AS IS,\" AND ALL WARRANTIES ARE DISCLAIMED,");
      _builder.newLine();
      _builder.append("* INCLUDING MERCHANTABILITY AND FITNESS FOR A PARTICULAR PURPOSE.");
      _builder.newLine();
      _builder.append("*");
      _builder.newLine();
      _builder.append("* PLEASE NOTE THAT THIS FILE IS GENERATED FROM A CONFIGURATION FILE,");
      _builder.newLine();
      _builder.append("* USING ");
      String _pluginName = PinCfgCodeGenerator.getPluginName();
      _builder.append(_pluginName);
      _builder.append(", Version ");
      String _string = PinCfgCodeGenerator.getVersion();
      _builder.append(_string);
      _builder.newLineIfNotEmpty();
      _builder.append("* MODIFYING IT IMPLIES POTENTIAL LOSS OF YOUR MODIFICATIONS.");
      _builder.newLine();
      _builder.append("*");
      _builder.newLine();
      _builder.append("*****************************************************************************/");
      _builder.newLine();
      _builder.newLine();
      _builder.append("/**");
      _builder.newLine();
      _builder.append(" ");
      _builder.append("* @file    ");
      String _lowerCase = pinSettings.getName().toLowerCase(Locale.US);
      // The second argument indents any further lines of the value by one space, so a multi-line
      // value stays inside the doc comment.
      _builder.append(_lowerCase, " ");
      _builder.append(".h");
      _builder.newLineIfNotEmpty();
      _builder.append(" ");
      _builder.append("* @brief   ");
      String _lowerCase_1 = pinSettings.getName().toLowerCase(Locale.US);
      _builder.append(_lowerCase_1, " ");
      _builder.append(" board header.");
      _builder.newLineIfNotEmpty();
      _builder.append(" ");
      _builder.append("*");
      _builder.newLine();
      _builder.append(" ");
      _builder.append("* @defgroup PLATFORM PLATFORM");
      _builder.newLine();
      _builder.append(" ");
      _builder.append("* @defgroup BOARD BOARD");
      _builder.newLine();
      _builder.append(" ");
      _builder.append("* @ingroup PLATFORM");
      _builder.newLine();
      _builder.append(" ");
      _builder.append("* @addtogroup ");
      String _familyLabel = this._pinCfgHelper.getFamilyLabel(pinSettings);
      _builder.append(_familyLabel, " ");
      _builder.newLineIfNotEmpty();
      _builder.append(" ");
      _builder.append("* @ingroup BOARD");
      _builder.newLine();
      _builder.append(" ");
      _builder.append("* @{");
      _builder.newLine();
      _builder.append(" ");
      _builder.append("*/");
      _builder.newLine();
      _builder.newLine();
      // Upper-casing uses Locale.US so locale rules cannot change macro names; "MyBoard" gives the
      // guard _MYBOARD_H_.
      _builder.append("#ifndef _");
      String _upperCase = pinSettings.getName().toUpperCase(Locale.US);
      _builder.append(_upperCase);
      _builder.append("_H_");
      _builder.newLineIfNotEmpty();
      _builder.append("#define _");
      String _upperCase_1 = pinSettings.getName().toUpperCase(Locale.US);
      _builder.append(_upperCase_1);
      _builder.append("_H_");
      _builder.newLineIfNotEmpty();
      _builder.newLine();
      _builder.append("#define ");
      String _upperCase_2 = PinCfgHelper.getBoard(pinSettings).getName().toUpperCase(Locale.US);
      _builder.append(_upperCase_2);
      _builder.append(" 1");
      _builder.newLineIfNotEmpty();
      _builder.newLine();
      _builder.append("#include <siul2.h>");
      _builder.newLine();
      _builder.newLine();
      _builder.append("/*===========================================================================*/");
      _builder.newLine();
      _builder.append("/* Board defines.                                                            */");
      _builder.newLine();
      // An empty family description appends nothing, and newLineIfNotEmpty then adds no blank line
      // because the current line is empty.
      String _familyDescriptionComment = this.getFamilyDescriptionComment(pinSettings);
      _builder.append(_familyDescriptionComment);
      _builder.newLineIfNotEmpty();
      _builder.append("/*===========================================================================*/");
      _builder.newLine();
      _builder.newLine();
      _builder.append("#define ");
      String _upperCase_3 = pinSettings.getName().toUpperCase(Locale.US);
      _builder.append(_upperCase_3);
      _builder.append(" 1");
      _builder.newLineIfNotEmpty();
      _builder.newLine();
      // Modules are taken in the order getAllModules returns; the init pass below walks the same
      // order.
      final EList<com.st.stellar.pinmap.pinCfg.Module> allModules = PinCfgHelper.getAllModules(pinSettings);
      for (final com.st.stellar.pinmap.pinCfg.Module mod : allModules) {
        String _comment = mod.getComment();
        // A module without a comment gets a dashed banner with its name; otherwise its comment is
        // written as a block comment with continuation lines indented.
        boolean _tripleEquals = (_comment == null);
        if (_tripleEquals) {
          _builder.append("/*--------------------- ");
          String _name = mod.getName().getName();
          _builder.append(_name);
          _builder.append(" pins definitions ---------------------*/");
          _builder.newLineIfNotEmpty();
        } else {
          _builder.append("/*");
          _builder.newLine();
          _builder.append(" ");
          _builder.append("* ");
          String _comment_1 = mod.getComment();
          _builder.append(_comment_1, " ");
          _builder.newLineIfNotEmpty();
          _builder.append(" ");
          _builder.append("*/");
          _builder.newLine();
        }
        final EList<PinSetting> pins = mod.getPins();
        for (final PinSetting pin : pins) {
          // Duplicates are matched by pin name, not object identity, so two settings with the same
          // name count as one pin.
          final Functions.Function1<PinSetting, Boolean> _function_1 = (PinSetting it) -> {
            return Boolean.valueOf(it.getName().equals(pin.getName()));
          };
          // A count of zero means no earlier module wrote this name, so only the first occurrence
          // produces macros.
          int _size = IterableExtensions.size(IterableExtensions.<PinSetting>filter(writtenPins, _function_1));
          boolean _tripleEquals_1 = (_size == 0);
          if (_tripleEquals_1) {
            writtenPins.add(pin);
            _builder.newLineIfNotEmpty();
            // Pins whose alternate-function label starts with "EIRQ" get an extra _NUMBER macro
            // naming SIUL2_<label>; this needs the config and alt to be non-null.
            boolean _startsWith = pin.getConfig().getAlt().getLabel().startsWith("EIRQ");
            if (_startsWith) {
              _builder.append("#define ");
              String _upper = this.toUpper(pin);
              _builder.append(_upper);
              _builder.append("_NUMBER          SIUL2_");
              String _label = pin.getConfig().getAlt().getLabel();
              _builder.append(_label);
              _builder.newLineIfNotEmpty();
            }
            _builder.append("/* ");
            String _padName = this.getPadName(pin);
            _builder.append(_padName);
            _builder.append(" - MSCR_IO");
            String _mscrIndex = this._pinCfgHelper.getMscrIndex(pin);
            _builder.append(_mscrIndex);
            _builder.append(" */");
            _builder.newLineIfNotEmpty();
            // For pin "LED" on pad "PB3" this gives "#define LED siul2_iopack(SIUL2_PORT_B,
            // SIUL2_PAD_3)".
            _builder.append("#define ");
            String _upper_1 = this.toUpper(pin);
            _builder.append(_upper_1);
            _builder.append(" siul2_iopack(");
            String _portName = this.getPortName(pin);
            _builder.append(_portName);
            _builder.append(", ");
            String _pinPad = this.getPinPad(pin);
            _builder.append(_pinPad);
            _builder.append(")");
            _builder.newLineIfNotEmpty();
            String _iODefinitions = this.getIODefinitions(pin);
            _builder.append(_iODefinitions);
            _builder.newLineIfNotEmpty();
            // A latched-state macro appears only when the state was explicitly set; HIGH maps to
            // SIUL2_IO_HIGH, and any other value or null maps to SIUL2_IO_LOW.
            boolean _isSetLatchedState = pin.isIsSetLatchedState();
            if (_isSetLatchedState) {
              _builder.append("#define ");
              String _upper_2 = this.toUpper(pin);
              _builder.append(_upper_2);
              _builder.append("_LATCHED_STATE\t\t");
              String _switchResult = null;
              LatchedState _latchedState = pin.getLatchedState();
              if (_latchedState != null) {
                switch (_latchedState) {
                  case HIGH:
                    _switchResult = "SIUL2_IO_HIGH";
                    break;
                  default:
                    _switchResult = "SIUL2_IO_LOW";
                    break;
                }
              } else {
                _switchResult = "SIUL2_IO_LOW";
              }
              _builder.append(_switchResult);
              _builder.newLineIfNotEmpty();
            }
            // Empty when neither mux route in getMuxDefinition applies.
            String _muxDefinition = this.getMuxDefinition(pin);
            _builder.append(_muxDefinition);
            _builder.newLineIfNotEmpty();
            _builder.newLine();
            _builder.newLine();
          }
        }
      }
      // Replacing the list makes duplicate detection in the init pass independent of the define
      // pass, so every pin defined above is also initialised.
      String defineSection = _builder.toString();
      writtenPins = new ArrayList<PinSetting>();
      StringConcatenation _builder_1 = new StringConcatenation();
      _builder_1.append("/*===========================================================================*/");
      _builder_1.newLine();
      _builder_1.append("/* External declarations.                                                    */");
      _builder_1.newLine();
      _builder_1.append("/*===========================================================================*/");
      _builder_1.newLine();
      _builder_1.newLine();
      _builder_1.append("#ifdef __cplusplus");
      _builder_1.newLine();
      _builder_1.append("extern \"C\" {");
      _builder_1.newLine();
      _builder_1.append("#endif");
      _builder_1.newLine();
      _builder_1.newLine();
      // Every line of the macro ends in a backslash so the preprocessor joins the whole body. The
      // do { } while (0) makes the call act as a single statement.
      _builder_1.append("#define ");
      String _name_1 = pinSettings.getName();
      _builder_1.append(_name_1);
      _builder_1.append("_init() \\");
      _builder_1.newLineIfNotEmpty();
      _builder_1.append("    ");
      _builder_1.append("do {                                                                      \\");
      _builder_1.newLine();
      final EList<com.st.stellar.pinmap.pinCfg.Module> allModulesInit = PinCfgHelper.getAllModules(pinSettings);
      for (final com.st.stellar.pinmap.pinCfg.Module modInit : allModulesInit) {
        _builder_1.append("\t");
        StringConcatenation _builder_2 = new StringConcatenation();
        _builder_2.append("/* ");
        String _name_2 = modInit.getName().getName();
        _builder_2.append(_name_2);
        _builder_2.append(" */");
        final String comment = _builder_2.toString();
        _builder_1.newLineIfNotEmpty();
        _builder_1.append("\t");
        _builder_1.append("    ");
        _builder_1.append(comment, "\t    ");
        final int commentLength = Math.max(comment.length(), 1);
        final int stringPadLength = ((PinCfgCodeGenerator.pageWidth - commentLength) - 10);
        String _repeat = " ".repeat(stringPadLength);
        _builder_1.append(_repeat, "\t    ");
        _builder_1.append("\\");
        _builder_1.newLineIfNotEmpty();
        final EList<PinSetting> initPins = modInit.getPins();
        // Same name-based duplicate check as the define pass, using the fresh list.
        for (final PinSetting initPin : initPins) {
          final Functions.Function1<PinSetting, Boolean> _function_2 = (PinSetting it) -> {
            return Boolean.valueOf(it.getName().equals(initPin.getName()));
          };
          int _size_1 = IterableExtensions.size(IterableExtensions.<PinSetting>filter(writtenPins, _function_2));
          boolean _tripleEquals_2 = (_size_1 == 0);
          if (_tripleEquals_2) {
            _builder_1.append("\t");
            writtenPins.add(initPin);
            _builder_1.newLineIfNotEmpty();
            _builder_1.append("\t");
            // For pin "LED" the text is "    siul2_set_iomode(LED, LED_CFG);", 35 characters, so
            // the padding is 80-35-6 = 39.
            StringConcatenation _builder_3 = new StringConcatenation();
            _builder_3.append("    ");
            _builder_3.append("siul2_set_iomode(");
            String _upper_3 = this.toUpper(initPin);
            _builder_3.append(_upper_3, "    ");
            _builder_3.append(", ");
            String _upper_4 = this.toUpper(initPin);
            _builder_3.append(_upper_4, "    ");
            _builder_3.append("_CFG);");
            final String ioMode = _builder_3.toString();
            _builder_1.newLineIfNotEmpty();
            _builder_1.append("\t");
            final int length = ioMode.length();
            final int stringPadLength_1 = ((PinCfgCodeGenerator.pageWidth - length) - 6);
            _builder_1.newLineIfNotEmpty();
            _builder_1.append("\t");
            _builder_1.append(ioMode, "\t");
            // Clamping to at least one space keeps a gap before the backslash when a long pin name
            // pushes the line past the page width.
            String _repeat_1 = " ".repeat(Math.max(stringPadLength_1, 1));
            _builder_1.append(_repeat_1, "\t");
            _builder_1.append("\\");
            _builder_1.newLineIfNotEmpty();
            _builder_1.append("\t");
            StringConcatenation _builder_4 = new StringConcatenation();
            _builder_4.append("    ");
            _builder_4.append("siul2_set_muxmode(");
            String _upper_5 = this.toUpper(initPin);
            _builder_4.append(_upper_5, "    ");
            _builder_4.append("_IOMUX, ");
            String _upper_6 = this.toUpper(initPin);
            _builder_4.append(_upper_6, "    ");
            _builder_4.append("_IOMUX_CFG);");
            final String muxMode = _builder_4.toString();
            _builder_1.newLineIfNotEmpty();
            _builder_1.append("\t");
            final int length_1 = muxMode.length();
            final int stringPadLength_2 = ((PinCfgCodeGenerator.pageWidth - length_1) - 6);
            _builder_1.newLineIfNotEmpty();
            // The mux call is written only when the helper reports a mux and returns a mux
            // function ref; otherwise the computed muxMode text is dropped.
            if ((this._pinCfgHelper.hasMUX(initPin) && (this._pinCfgHelper.getFunctionRefMux(initPin) != null))) {
              _builder_1.append("\t");
              _builder_1.append(muxMode, "\t");
              String _repeat_2 = " ".repeat(Math.max(stringPadLength_2, 1));
              _builder_1.append(_repeat_2, "\t");
              _builder_1.append("\\");
              _builder_1.newLineIfNotEmpty();
            }
            _builder_1.append("\t");
            // Without a latched state, the line holds only 80-0-6 = 74 spaces and a backslash, a
            // blank continuation line.
            String latchedState = null;
            boolean _isSetLatchedState_1 = initPin.isIsSetLatchedState();
            if (_isSetLatchedState_1) {
              StringConcatenation _builder_5 = new StringConcatenation();
              _builder_5.append("    ");
              _builder_5.append("siul2_iowrite(");
              String _upper_7 = this.toUpper(initPin);
              _builder_5.append(_upper_7, "    ");
              _builder_5.append(", ");
              String _upper_8 = this.toUpper(initPin);
              _builder_5.append(_upper_8, "    ");
              _builder_5.append("_LATCHED_STATE);");
              latchedState = _builder_5.toString();
            } else {
              latchedState = "";
            }
            _builder_1.newLineIfNotEmpty();
            _builder_1.append("\t");
            final int length_2 = latchedState.length();
            final int stringPadLength_3 = ((PinCfgCodeGenerator.pageWidth - length_2) - 6);
            _builder_1.newLineIfNotEmpty();
            _builder_1.append("\t");
            _builder_1.append(latchedState, "\t");
            String _repeat_3 = " ".repeat(Math.max(stringPadLength_3, 1));
            _builder_1.append(_repeat_3, "\t");
            _builder_1.append("\\");
            _builder_1.newLineIfNotEmpty();
            _builder_1.append("\t");
            // Writes 74 spaces and a backslash, a blank continuation line that separates pins
            // inside the macro.
            String _repeat_4 = " ".repeat(((PinCfgCodeGenerator.pageWidth - 1) - 5));
            _builder_1.append(_repeat_4, "\t");
            _builder_1.append("\\");
            _builder_1.newLineIfNotEmpty();
          }
        }
      }
      // This line has no trailing backslash, so it ends the init macro.
      _builder_1.append("\t");
      _builder_1.append("} while (0)");
      _builder_1.newLine();
      _builder_1.append("\t");
      _builder_1.newLine();
      _builder_1.append("#ifdef __cplusplus");
      _builder_1.newLine();
      _builder_1.append("}");
      _builder_1.newLine();
      _builder_1.append("#endif");
      _builder_1.newLine();
      _builder_1.newLine();
      _builder_1.append("#endif /* _");
      String _upperCase_4 = pinSettings.getName().toUpperCase(Locale.US);
      _builder_1.append(_upperCase_4);
      _builder_1.append("_H_ */");
      _builder_1.newLineIfNotEmpty();
      _builder_1.newLine();
      _builder_1.append("/** @} */");
      _builder_1.newLine();
      _builder_1.append("\t\t");
      _builder_1.newLine();
      String externSection = _builder_1.toString();
      _xblockexpression = defineSection + externSection;
    }
    return _xblockexpression;
  }

  public String toUpper(final PinSetting ps) {
    return ps.getName().toUpperCase(Locale.US);
  }

  /**
   * Returns an empty string for an empty description, so the board-defines banner then has no
   * description lines. The description must not be null.
   */
  public String getFamilyDescriptionComment(final PinSettings ps) {
    String _xblockexpression = null;
    {
      final StringBuffer sb = new StringBuffer();
      final String desc = this._pinCfgHelper.getFamilyDescription(ps);
      int _length = desc.length();
      boolean _tripleGreaterThan = (_length > 0);
      if (_tripleGreaterThan) {
        {
          // The description is framed by blank comment lines above and below.
          sb.append("/*                                                                           */\n");
          final String[] lines = desc.split("\n");
          for (final String line : lines) {
            {
              // Trimming also drops a trailing carriage return left by splitting Windows line
              // endings on "\n".
              final String l = line.trim().replaceAll("\n", "");
              String padding = null;
              int _length_1 = l.length();
              boolean _tripleGreaterThan_1 = (_length_1 > 73);
              if (_tripleGreaterThan_1) {
                padding = "";
              } else {
                padding = " ".repeat(73 - l.length());
              }
              sb.append("/* " + l + padding + " */\n");
            }
          }
          sb.append("/*                                                                           */\n");
        }
      }
      _xblockexpression = sb.toString();
    }
    return _xblockexpression;
  }

  /**
   * Produces a blank line, then "#define <NAME>_CFG", padding and a backslash, then a tab-indented
   * line with the config's I/O hex and value text from the helper, continued into the macro.
   */
  public String getIODefinitions(final PinSetting ps) {
    String _xblockexpression = null;
    {
      String _upper = this.toUpper(ps);
      int _length = _upper.length();
      int _minus = (PinCfgCodeGenerator.pageWidth - _length);
      int _minus_1 = (_minus - "_CFG".length());
      int _minus_2 = (_minus_1 - "#define ".length());
      // The padding is 80 minus the name, "_CFG" (4), "#define " (8) and 2. For "LED" that is 63
      // spaces, putting the backslash after 78 characters.
      final int stringPadLength = (_minus_2 - 2);
      StringConcatenation _builder = new StringConcatenation();
      _builder.newLine();
      _builder.append("#define ");
      String _upper_1 = this.toUpper(ps);
      _builder.append(_upper_1);
      _builder.append("_CFG");
      String _repeat = " ".repeat(stringPadLength);
      _builder.append(_repeat);
      _builder.append("\\");
      _builder.newLineIfNotEmpty();
      _builder.append("\t");
      _builder.append("/* ");
      String _iOHex = this._pinCfgHelper.toIOHex(ps.getConfig());
      _builder.append(_iOHex, "\t");
      _builder.append(" : ");
      String _iOValues = this._pinCfgHelper.IOValues(ps.getConfig());
      _builder.append(_iOValues, "\t");
      _builder.newLineIfNotEmpty();
      _xblockexpression = _builder.toString();
    }
    return _xblockexpression;
  }

  /**
   * True only when there is a function ref whose alt and alt ref exist, the alt has no input,
   * inputOutput or output, and its sss value exceeds 511.
   */
  public boolean isMUX(final PinSetting ps) {
    boolean _xblockexpression = false;
    {
      final FunctionRef funcRef = this._pinCfgHelper.getFunctionRef(ps);
      boolean _and = false;
      boolean _and_1 = false;
      boolean _and_2 = false;
      boolean _and_3 = false;
      boolean _and_4 = false;
      // The chained flags act as one short-circuit conjunction; each later getter runs only after
      // the earlier checks passed, so none is called on a null alt.
      if (!(((funcRef != null) && (funcRef.getAlt() != null)) && (funcRef.getAlt().getRef() != null))) {
        _and_4 = false;
      } else {
        boolean _tripleEquals = (funcRef.getAlt().getInput() == null);
        _and_4 = _tripleEquals;
      }
      if (!_and_4) {
        _and_3 = false;
      } else {
        boolean _tripleEquals_1 = (funcRef.getAlt().getInputOutput() == null);
        _and_3 = _tripleEquals_1;
      }
      if (!_and_3) {
        _and_2 = false;
      } else {
        boolean _tripleEquals_2 = (funcRef.getAlt().getOutput() == null);
        _and_2 = _tripleEquals_2;
      }
      if (!_and_2) {
        _and_1 = false;
      } else {
        int _sss = funcRef.getAlt().getSss();
        boolean _greaterThan = (_sss > 511);
        _and_1 = _greaterThan;
      }
      if (!_and_1) {
        _and = false;
      } else {
        _and = true;
      }
      _xblockexpression = _and;
    }
    return _xblockexpression;
  }

  /**
   * Emits the _IOMUX and _IOMUX_CFG macros by one of two routes. When isMUX holds, it uses the
   * pin's function ref. Otherwise it uses the helper's mux function ref when hasMUX holds and that
   * ref is non-null. Otherwise it returns an empty string.
   */
  public String getMuxDefinition(final PinSetting ps) {
    String _xblockexpression = null;
    {
      String muxDef = "";
      if (this.isMUX(ps)) {
        final FunctionRef funcRef = this._pinCfgHelper.getFunctionRef(ps);
        StringConcatenation _builder = new StringConcatenation();
        _builder.newLine();
        _builder.append("#define ");
        String _upper = this.toUpper(ps);
        _builder.append(_upper);
        _builder.append("_IOMUX              ");
        int _index = funcRef.getAlt().getIndex();
        // The alt index is printed as an unsigned C literal, e.g. 3 becomes "3u".
        _builder.append(_index);
        _builder.append("u");
        _builder.newLineIfNotEmpty();
        _builder.append("#define ");
        String _upper_1 = this.toUpper(ps);
        _builder.append(_upper_1);
        _builder.append("_IOMUX_CFG          ");
        // The helper's hex text has its first two characters dropped and is parsed in base 16,
        // then printed in decimal; "0x1F" becomes "31u". Text that is not hex after the prefix
        // throws NumberFormatException.
        long _parseLong = Long.parseLong(this._pinCfgHelper.toMUXHex(ps.getConfig()).substring(2), 16);
        _builder.append(_parseLong);
        _builder.append("u");
        _builder.newLineIfNotEmpty();
        muxDef = _builder.toString();
      } else {
        if (this._pinCfgHelper.hasMUX(ps)) {
          final FunctionRef funcRefMux = this._pinCfgHelper.getFunctionRefMux(ps);
          if ((funcRefMux != null)) {
            StringConcatenation _builder_1 = new StringConcatenation();
            _builder_1.newLine();
            _builder_1.append("#define ");
            String _upper_2 = this.toUpper(ps);
            _builder_1.append(_upper_2);
            _builder_1.append("_IOMUX             ");
            int _index_1 = funcRefMux.getAlt().getIndex();
            _builder_1.append(_index_1);
            _builder_1.append("u");
            _builder_1.newLineIfNotEmpty();
            _builder_1.append("#define ");
            String _upper_3 = this.toUpper(ps);
            _builder_1.append(_upper_3);
            _builder_1.append("_IOMUX_CFG         ");
            // Same conversion as above, with the mux function ref passed to the helper; the macro
            // names here have one space less alignment padding than the first route.
            long _parseLong_1 = Long.parseLong(this._pinCfgHelper.toMUXHex(ps.getConfig(), funcRefMux).substring(2), 16);
            _builder_1.append(_parseLong_1);
            _builder_1.append("u");
            _builder_1.newLineIfNotEmpty();
            muxDef = _builder_1.toString();
          }
        }
      }
      _xblockexpression = muxDef;
    }
    return _xblockexpression;
  }

  /**
   * The pattern reads "P", then one or more non-digits as the port, then digits as the pad; find()
   * uses the first match anywhere in the name. "PA12" gives "PA[12]", "PAB7" gives "PAB[7]", and a
   * non-matching name is returned unchanged.
   */
  public String getPadName(final PinSetting setting) {
    final Configuration pad = setting.getPad();
    final Pattern pattern = Pattern.compile("P([^\\d]+)(\\d+)");
    final Matcher matcher = pattern.matcher(pad.getName());
    if (matcher.find()) {
      return "P" + matcher.group(1) + "[" + matcher.group(2) + "]";
    }
    return pad.getName();
  }

  /**
   * Returns the pad digits as an SIUL2 pad constant, with leading zeros kept: "PA12" gives
   * "SIUL2_PAD_12" and "PA03" gives "SIUL2_PAD_03".
   */
  public String getPinPad(final PinSetting setting) {
    final Configuration pad = setting.getPad();
    final Pattern pattern = Pattern.compile("P([^\\d]+)(\\d+)");
    final Matcher matcher = pattern.matcher(pad.getName());
    if (matcher.find()) {
      String _group = matcher.group(2);
      return ("SIUL2_PAD_" + _group);
    }
    // Without a match, the raw pad name is used, so it becomes the second siul2_iopack argument as
    // it stands.
    return pad.getName();
  }

  /**
   * Returns the port letters as an SIUL2 port constant: "PA12" gives "SIUL2_PORT_A". The raw pad
   * name is returned when the pattern does not match.
   */
  public String getPortName(final PinSetting setting) {
    final Configuration pad = setting.getPad();
    final Pattern pattern = Pattern.compile("P([^\\d]+)(\\d+)");
    final Matcher matcher = pattern.matcher(pad.getName());
    if (matcher.find()) {
      String _group = matcher.group(1);
      return ("SIUL2_PORT_" + _group);
    }
    return pad.getName();
  }
}
