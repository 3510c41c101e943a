/*
 * Defines four protocol buffer message types for sending contact changes, each with an immutable
 * message class, a mutable Builder and a read-only OrBuilder interface that both implement.
 * ContactsRequest and ContactsResponse have the same layout: a required Header followed by three
 * repeated ItemEntity lists named add, replace and erased. Header holds optional token, request
 * type, session id, final flag, status code and timestamp, and ItemEntity pairs an optional key
 * with an optional ContactEntry taken from ContactProtos. Bytes come in through each type's
 * PARSER, whose private stream constructor reads the input tag by tag, and go out through writeTo,
 * which first memoizes sizes with getSerializedSize. Builders gather values, and build or
 * buildPartial passes their lists to a new message by reference, freezing them first. The outer
 * static block builds the file descriptor and fills the per-type descriptor and accessor-table
 * fields; the first access to any of them triggers it.
 */
package com.nearme.pim.model;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 联系人数据请求/响应消息
 */
public final class ContactsContractProto {
  /**
   * Private so the outer class is never instantiated; it serves only as a namespace for the nested
   * types and the static descriptor state.
   */
  private ContactsContractProto() {}
  /**
   * No extensions are declared for these types, so the registry passed in is left as it was;
   * callers can still call this the same way they would for any other message file.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
  }

  /**
   * Protobuf type {@code com.nearme.pim.model.ContactsRequest}
   */
  public  static final class ContactsRequest extends
      GeneratedMessage implements
      // @@protoc_insertion_point(message_implements:com.nearme.pim.model.ContactsRequest)
      ContactsRequestOrBuilder {
    // Use ContactsRequest.newBuilder() to construct.
    private ContactsRequest(GeneratedMessage.Builder<?> builder) {
      // Hands the builder to the library base class; the field values themselves are copied in
      // afterwards by Builder.buildPartial, once this constructor has returned.
      super(builder);
      // Takes over the unknown fields the builder collected, so fields with numbers this type does
      // not handle survive a build and are written back out by writeTo.
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only by the static block to create the shared default instance; the boolean carries no
     * meaning, the fields stay null until the static block calls initFields, and the unknown
     * fields are the library's empty set.
     */
    private ContactsRequest(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * One shared request with headers unset and all three lists empty; Builder.mergeFrom compares
     * against it by reference to skip the work of merging an empty message.
     */
    private static final ContactsRequest defaultInstance;
    public static ContactsRequest getDefaultInstance() {
      return defaultInstance;
    }

    public ContactsRequest getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Fields read from the wire whose tag this type does not handle; keeping them means a parse
     * followed by writeTo reproduces them.
     */
    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Reads one request from the stream; PARSER calls this, and every public parseFrom overload
     * goes through PARSER.
     */
    private ContactsRequest(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Sets the defaults before reading, so a field missing from the input reads back as the
      // default Header or an empty list rather than null.
      initFields();
      // Local record of which lists this constructor has swapped for a fresh ArrayList: 0x2 add,
      // 0x4 replace, 0x8 erased. It decides both when a list must be allocated and which lists the
      // finally block wraps as read-only.
      int mutable_bitField0_ = 0;
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // readTag returns 0 at the end of the input; any other value is the field number shifted
          // left by three bits, combined with the wire type in the low three bits.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // Stores a field this type does not recognise in unknownFields; a false result means
              // an end-group tag was met, which also ends this message.
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 10 is field 1 with wire type 2, since 1 << 3 | 2 = 10: the length-delimited
            // headers message.
            case 10: {
              Header.Builder subBuilder = null;
              // If headers already appeared earlier in the same input, the new occurrence is
              // merged into the earlier one rather than replacing it, which is how protocol
              // buffers treat a singular message field seen twice.
              if (((bitField0_ & 0x00000001) == 0x00000001)) {
                subBuilder = headers_.toBuilder();
              }
              headers_ = input.readMessage(Header.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(headers_);
                headers_ = subBuilder.buildPartial();
              }
              bitField0_ |= 0x00000001;
              break;
            }
            // Tag 18 is field 2 with wire type 2 (2 << 3 | 2 = 18): one element of the add list,
            // so each occurrence appends exactly one ItemEntity.
            case 18: {
              // The first add element replaces the shared empty list from initFields with a
              // private ArrayList, because the empty list cannot be appended to.
              if (!((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                add_ = new ArrayList<ItemEntity>();
                mutable_bitField0_ |= 0x00000002;
              }
              add_.add(input.readMessage(ItemEntity.PARSER, extensionRegistry));
              break;
            }
            // Tag 26 (3 << 3 | 2) appends one element to replace, allocating its list on first use
            // in the same way as add.
            case 26: {
              if (!((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                replace_ = new ArrayList<ItemEntity>();
                mutable_bitField0_ |= 0x00000004;
              }
              replace_.add(input.readMessage(ItemEntity.PARSER, extensionRegistry));
              break;
            }
            // Tag 34 (4 << 3 | 2) appends one element to erased, with the same first-use
            // allocation.
            case 34: {
              if (!((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                erased_ = new ArrayList<ItemEntity>();
                mutable_bitField0_ |= 0x00000008;
              }
              erased_.add(input.readMessage(ItemEntity.PARSER, extensionRegistry));
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches the partly read message to the exception, so a caller such as Builder.mergeFrom
        // can still keep what was read before the error.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        // Any other I/O failure is rewrapped so callers only have to handle
        // InvalidProtocolBufferException, which still carries the partial message.
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Runs after success and after failure alike, so even a partial message attached to an
        // exception exposes only read-only lists and a finished unknown field set.
        if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
          add_ = Collections.unmodifiableList(add_);
        }
        if (((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
          replace_ = Collections.unmodifiableList(replace_);
        }
        if (((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
          erased_ = Collections.unmodifiableList(erased_);
        }
        // The local builder becomes the final immutable set only here, after the loop has stopped
        // adding to it.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    /**
     * Returns a field that the outer class static block assigns; reaching that field triggers the
     * block if it has not run yet.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return ContactsContractProto.internal_static_com_nearme_pim_model_ContactsRequest_descriptor;
    }

    /**
     * Supports reflective access such as getField by descriptor; ensureFieldAccessorsInitialized
     * binds the accessor names to methods the first time it is called.
     */
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return ContactsContractProto.internal_static_com_nearme_pim_model_ContactsRequest_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              ContactsRequest.class, Builder.class);
    }

    /**
     * Every static parseFrom overload and Builder.mergeFrom go through this parser.
     * parsePartialFrom does not check required fields; the library's parseFrom wrappers check them
     * after it returns and throw if headers or a nested required field is missing.
     */
    public static Parser<ContactsRequest> PARSER =
        new AbstractParser<ContactsRequest>() {
      public ContactsRequest parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new ContactsRequest(input, extensionRegistry);
      }
    };

    /**
     * Lets library code that only holds a Message reach the matching parser.
     */
    @Override
    public Parser<ContactsRequest> getParserForType() {
      return PARSER;
    }

    /**
     * Presence bits for singular fields of the message; only 0x1 (headers) is used, because
     * repeated fields have no presence bit here.
     */
    private int bitField0_;
    // required .com.nearme.pim.model.Header headers = 1;
    public static final int HEADERS_FIELD_NUMBER = 1;
    /**
     * Never null once constructed: initFields sets it to the default Header, so getHeaders returns
     * a usable object even when hasHeaders is false.
     */
    private Header headers_;
    /**
     * <code>required .com.nearme.pim.model.Header headers = 1;</code>
     */
    public boolean hasHeaders() {
      // True only when headers was read from the input or set on the builder; comparing headers_
      // with the default cannot tell an unset field from an explicitly default one.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required .com.nearme.pim.model.Header headers = 1;</code>
     */
    public Header getHeaders() {
      // Returns the default Header, not null, when the field is unset; check hasHeaders to tell
      // the cases apart.
      return headers_;
    }
    /**
     * <code>required .com.nearme.pim.model.Header headers = 1;</code>
     */
    public HeaderOrBuilder getHeadersOrBuilder() {
      return headers_;
    }

    // repeated .com.nearme.pim.model.ItemEntity add = 2;
    public static final int ADD_FIELD_NUMBER = 2;
    /**
     * Read-only for the life of the message: either the shared empty list or a list wrapped by
     * Collections.unmodifiableList during parsing or buildPartial.
     */
    private List<ItemEntity> add_;
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
     */
    public List<ItemEntity> getAddList() {
      // Returns the internal list itself without copying; it cannot be modified through this
      // reference.
      return add_;
    }
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
     */
    public List<? extends ItemEntityOrBuilder>
        getAddOrBuilderList() {
      // The same list object as getAddList, typed for the OrBuilder interface.
      return add_;
    }
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
     */
    public int getAddCount() {
      // 0 when no add element was parsed or set.
      return add_.size();
    }
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
     */
    public ItemEntity getAdd(int index) {
      // Throws IndexOutOfBoundsException unless 0 <= index < getAddCount().
      return add_.get(index);
    }
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
     */
    public ItemEntityOrBuilder getAddOrBuilder(
        int index) {
      return add_.get(index);
    }

    // repeated .com.nearme.pim.model.ItemEntity replace = 3;
    public static final int REPLACE_FIELD_NUMBER = 3;
    /**
     * Same ownership rule as add_: the shared empty list or an unmodifiable wrapper.
     */
    private List<ItemEntity> replace_;
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
     */
    public List<ItemEntity> getReplaceList() {
      // The internal read-only list, returned without a copy.
      return replace_;
    }
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
     */
    public List<? extends ItemEntityOrBuilder>
        getReplaceOrBuilderList() {
      return replace_;
    }
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
     */
    public int getReplaceCount() {
      // 0 when nothing was parsed or set for replace.
      return replace_.size();
    }
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
     */
    public ItemEntity getReplace(int index) {
      // Valid indexes run from 0 to getReplaceCount() - 1.
      return replace_.get(index);
    }
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
     */
    public ItemEntityOrBuilder getReplaceOrBuilder(
        int index) {
      return replace_.get(index);
    }

    // repeated .com.nearme.pim.model.ItemEntity erased = 4;
    public static final int ERASED_FIELD_NUMBER = 4;
    /**
     * Same ownership rule as add_.
     */
    private List<ItemEntity> erased_;
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
     */
    public List<ItemEntity> getErasedList() {
      // The internal read-only list, returned without a copy.
      return erased_;
    }
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
     */
    public List<? extends ItemEntityOrBuilder>
        getErasedOrBuilderList() {
      return erased_;
    }
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
     */
    public int getErasedCount() {
      // 0 when nothing was parsed or set for erased.
      return erased_.size();
    }
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
     */
    public ItemEntity getErased(int index) {
      // Valid indexes run from 0 to getErasedCount() - 1.
      return erased_.get(index);
    }
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
     */
    public ItemEntityOrBuilder getErasedOrBuilder(
        int index) {
      return erased_.get(index);
    }

    /**
     * Defaults shared by the stream constructor and the default instance: the default Header and
     * the immutable empty list, so no getter of the message ever returns null.
     */
    private void initFields() {
      headers_ = Header.getDefaultInstance();
      add_ = Collections.emptyList();
      replace_ = Collections.emptyList();
      erased_ = Collections.emptyList();
    }
    /**
     * Cache for isInitialized: -1 not computed yet, 0 false, 1 true; caching is sound because the
     * message cannot change after construction.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      // headers is required, so a request without it fails here, and Builder.build throws instead
      // of returning it.
      if (!hasHeaders()) {
        memoizedIsInitialized = 0;
        return false;
      }
      // Every element of every list must itself be initialized; the first failing element stops
      // the scan and the failure is cached.
      for (int i = 0; i < getAddCount(); i++) {
        if (!getAdd(i).isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      for (int i = 0; i < getReplaceCount(); i++) {
        if (!getReplace(i).isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      for (int i = 0; i < getErasedCount(); i++) {
        if (!getErased(i).isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      // Records success so later calls return at once without walking the lists again.
      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes fields in field-number order: headers, then each add, replace and erased element in
     * list order, then the unknown fields.
     */
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Computes and memoizes the size of this message and, through computeMessageSize, of each
      // nested message, so the length prefixes that writeMessage emits come from cached values.
      getSerializedSize();
      // headers is written only when its presence bit is set; a request made with buildPartial and
      // no headers produces output without field 1.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeMessage(1, headers_);
      }
      for (int i = 0; i < add_.size(); i++) {
        output.writeMessage(2, add_.get(i));
      }
      for (int i = 0; i < replace_.size(); i++) {
        output.writeMessage(3, replace_.get(i));
      }
      for (int i = 0; i < erased_.size(); i++) {
        output.writeMessage(4, erased_.get(i));
      }
      // Unknown fields go last, after all known fields.
      getUnknownFields().writeTo(output);
    }

    /**
     * Cache for getSerializedSize, -1 until the first computation; it stays valid because the
     * message is immutable.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // computeMessageSize adds the tag, the length varint and the nested size. For example, a
        // Header holding only token "ab" is 1 + 1 + 2 = 4 bytes, so this adds 1 + 1 + 4 = 6.
        size += CodedOutputStream
          .computeMessageSize(1, headers_);
      }
      // Each element carries its own tag and length prefix; three add elements of 6 bytes each add
      // 3 × (1 + 1 + 6) = 24.
      for (int i = 0; i < add_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(2, add_.get(i));
      }
      for (int i = 0; i < replace_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(3, replace_.get(i));
      }
      for (int i = 0; i < erased_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(4, erased_.get(i));
      }
      // Counted so the total equals exactly the number of bytes writeTo emits.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Java serialization goes through writeReplace, which the library base class implements by
     * substituting a serialized-bytes form, so the fields here need not be Serializable
     * themselves.
     */
    private static final long serialVersionUID = 0L;
    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * Parses a complete ByteString; input lacking headers, or with an uninitialized list element,
     * is rejected with InvalidProtocolBufferException.
     */
    public static ContactsRequest parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ContactsRequest parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Same as the ByteString form, reading from a byte array.
     */
    public static ContactsRequest parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ContactsRequest parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Reads the stream to its end as one message, so it cannot be used to read several messages in
     * a row.
     */
    public static ContactsRequest parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static ContactsRequest parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several messages
     * written one after another can be read back from one stream.
     */
    public static ContactsRequest parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static ContactsRequest parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    /**
     * Reads from a CodedInputStream the caller already holds, leaving any remaining input unread
     * for the caller.
     */
    public static ContactsRequest parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static ContactsRequest parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Starts from a builder with headers unset and all three lists empty.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies every set field of prototype into a fresh builder through mergeFrom; lists are shared
     * by reference until either side changes them.
     */
    public static Builder newBuilder(ContactsRequest prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * Same as newBuilder(this); the message itself stays unchanged.
     */
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Used by the library when this type is edited as a child of another builder; the parent is
     * told about later changes so it can drop its own cached state.
     */
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code com.nearme.pim.model.ContactsRequest}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:com.nearme.pim.model.ContactsRequest)
        ContactsRequestOrBuilder {
      /**
       * Same descriptor the message class returns, reachable from the builder before any message
       * exists.
       */
      public static final Descriptors.Descriptor
          getDescriptor() {
        return ContactsContractProto.internal_static_com_nearme_pim_model_ContactsRequest_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return ContactsContractProto.internal_static_com_nearme_pim_model_ContactsRequest_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                ContactsRequest.class, Builder.class);
      }

      // Construct using com.nearme.pim.model.ContactsContractProto.ContactsRequest.newBuilder()
      private Builder() {
        // While the library flag alwaysUseFieldBuilders is off, plain fields are used until a
        // nested builder is requested.
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        // The parent receives change notices from this builder once it has been built into the
        // parent's state.
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * When the library flag is set, every message-typed field is moved into a field builder
       * right away instead of on first request.
       */
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessage.alwaysUseFieldBuilders) {
          getHeadersFieldBuilder();
          getAddFieldBuilder();
          getReplaceFieldBuilder();
          getErasedFieldBuilder();
        }
      }
      /**
       * Only path to the no-argument constructor; newBuilder calls it.
       */
      private static Builder create() {
        return new Builder();
      }

      /**
       * Resets to the state newBuilder returns; each field is reset through its field builder when
       * one exists, otherwise through the plain field.
       */
      public Builder clear() {
        super.clear();
        if (headersBuilder_ == null) {
          headers_ = Header.getDefaultInstance();
        } else {
          headersBuilder_.clear();
        }
        // Presence is cleared in both branches, since clearing a field builder does not touch this
        // bit.
        bitField0_ = (bitField0_ & ~0x00000001);
        if (addBuilder_ == null) {
          add_ = Collections.emptyList();
          // Clearing the ownership bit marks the shared empty list as not owned, so the next add
          // copies it before appending.
          bitField0_ = (bitField0_ & ~0x00000002);
        } else {
          addBuilder_.clear();
        }
        if (replaceBuilder_ == null) {
          replace_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000004);
        } else {
          replaceBuilder_.clear();
        }
        if (erasedBuilder_ == null) {
          erased_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000008);
        } else {
          erasedBuilder_.clear();
        }
        return this;
      }

      /**
       * Copies through a partial message, so a builder still lacking headers can be cloned;
       * afterwards both builders share the same frozen lists until one of them edits.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return ContactsContractProto.internal_static_com_nearme_pim_model_ContactsRequest_descriptor;
      }

      /**
       * The shared default request, with headers unset and empty lists.
       */
      public ContactsRequest getDefaultInstanceForType() {
        return ContactsRequest.getDefaultInstance();
      }

      /**
       * Throws an uninitialized-message exception when headers is missing or any list element is
       * uninitialized; buildPartial skips this check.
       */
      public ContactsRequest build() {
        ContactsRequest result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Moves the current values into a new message. Owned lists are frozen in place and handed
       * over by reference with their ownership bits cleared, so the next edit on this builder
       * copies the list rather than changing the built message.
       */
      public ContactsRequest buildPartial() {
        ContactsRequest result = new ContactsRequest(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        // Only the headers presence bit is carried over; the list bits in the builder mean
        // ownership, not presence, and have no meaning in the message.
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        if (headersBuilder_ == null) {
          result.headers_ = headers_;
        } else {
          // A field builder builds a fresh Header from its current state.
          result.headers_ = headersBuilder_.build();
        }
        if (addBuilder_ == null) {
          // Wraps only a list this builder owns; a list it does not own is already read-only and
          // passes through unchanged.
          if (((bitField0_ & 0x00000002) == 0x00000002)) {
            add_ = Collections.unmodifiableList(add_);
            bitField0_ = (bitField0_ & ~0x00000002);
          }
          result.add_ = add_;
        } else {
          // The field builder produces its own immutable list of built elements.
          result.add_ = addBuilder_.build();
        }
        if (replaceBuilder_ == null) {
          if (((bitField0_ & 0x00000004) == 0x00000004)) {
            replace_ = Collections.unmodifiableList(replace_);
            bitField0_ = (bitField0_ & ~0x00000004);
          }
          result.replace_ = replace_;
        } else {
          result.replace_ = replaceBuilder_.build();
        }
        if (erasedBuilder_ == null) {
          if (((bitField0_ & 0x00000008) == 0x00000008)) {
            erased_ = Collections.unmodifiableList(erased_);
            bitField0_ = (bitField0_ & ~0x00000008);
          }
          result.erased_ = erased_;
        } else {
          result.erased_ = erasedBuilder_.build();
        }
        // Set after every field is assigned, so the new message's presence bits match what was
        // copied.
        result.bitField0_ = to_bitField0_;
        // Tells the library the builder's contents have gone into a message, which affects when
        // later changes are reported to a parent builder.
        onBuilt();
        return result;
      }

      /**
       * Uses the typed merge when other is a ContactsRequest; otherwise the library merges field
       * by field through descriptors.
       */
      public Builder mergeFrom(Message other) {
        if (other instanceof ContactsRequest) {
          return mergeFrom((ContactsRequest)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Merges another request into this builder: headers are merged field by field, list elements
       * are appended after the existing ones, and unknown fields are combined. For example,
       * merging a request with two add elements into a builder holding one leaves three, in that
       * order.
       */
      public Builder mergeFrom(ContactsRequest other) {
        // A reference check only; a separate but empty request is merged normally with the same
        // outcome.
        if (other == ContactsRequest.getDefaultInstance()) return this;
        if (other.hasHeaders()) {
          mergeHeaders(other.getHeaders());
        }
        if (addBuilder_ == null) {
          if (!other.add_.isEmpty()) {
            // When this builder's list is empty, the other message's read-only list is adopted as
            // it is, and the ownership bit is cleared so a later edit copies it first.
            if (add_.isEmpty()) {
              add_ = other.add_;
              bitField0_ = (bitField0_ & ~0x00000002);
            } else {
              // Otherwise the existing list is made private and mutable before the other elements
              // are appended.
              ensureAddIsMutable();
              add_.addAll(other.add_);
            }
            onChanged();
          }
        } else {
          if (!other.add_.isEmpty()) {
            // An empty field builder is dropped and the other list adopted directly, avoiding one
            // builder per element; a new field builder is created again only when the library flag
            // demands one.
            if (addBuilder_.isEmpty()) {
              addBuilder_.dispose();
              addBuilder_ = null;
              add_ = other.add_;
              bitField0_ = (bitField0_ & ~0x00000002);
              addBuilder_ = 
                GeneratedMessage.alwaysUseFieldBuilders ?
                   getAddFieldBuilder() : null;
            } else {
              // A non-empty field builder takes the new elements one by one after its existing
              // ones.
              addBuilder_.addAllMessages(other.add_);
            }
          }
        }
        if (replaceBuilder_ == null) {
          if (!other.replace_.isEmpty()) {
            // replace follows the same adopt-or-append rule as add.
            if (replace_.isEmpty()) {
              replace_ = other.replace_;
              bitField0_ = (bitField0_ & ~0x00000004);
            } else {
              ensureReplaceIsMutable();
              replace_.addAll(other.replace_);
            }
            onChanged();
          }
        } else {
          if (!other.replace_.isEmpty()) {
            if (replaceBuilder_.isEmpty()) {
              replaceBuilder_.dispose();
              replaceBuilder_ = null;
              replace_ = other.replace_;
              bitField0_ = (bitField0_ & ~0x00000004);
              replaceBuilder_ = 
                GeneratedMessage.alwaysUseFieldBuilders ?
                   getReplaceFieldBuilder() : null;
            } else {
              replaceBuilder_.addAllMessages(other.replace_);
            }
          }
        }
        if (erasedBuilder_ == null) {
          if (!other.erased_.isEmpty()) {
            // erased follows the same adopt-or-append rule as add.
            if (erased_.isEmpty()) {
              erased_ = other.erased_;
              bitField0_ = (bitField0_ & ~0x00000008);
            } else {
              ensureErasedIsMutable();
              erased_.addAll(other.erased_);
            }
            onChanged();
          }
        } else {
          if (!other.erased_.isEmpty()) {
            if (erasedBuilder_.isEmpty()) {
              erasedBuilder_.dispose();
              erasedBuilder_ = null;
              erased_ = other.erased_;
              bitField0_ = (bitField0_ & ~0x00000008);
              erasedBuilder_ = 
                GeneratedMessage.alwaysUseFieldBuilders ?
                   getErasedFieldBuilder() : null;
            } else {
              erasedBuilder_.addAllMessages(other.erased_);
            }
          }
        }
        // Unknown fields from both messages are combined by the library's merge rules.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      /**
       * Same checks as the message's isInitialized but without a cache, because the builder can
       * still change.
       */
      public final boolean isInitialized() {
        if (!hasHeaders()) {
          
          return false;
        }
        for (int i = 0; i < getAddCount(); i++) {
          if (!getAdd(i).isInitialized()) {
            
            return false;
          }
        }
        for (int i = 0; i < getReplaceCount(); i++) {
          if (!getReplace(i).isInitialized()) {
            
            return false;
          }
        }
        for (int i = 0; i < getErasedCount(); i++) {
          if (!getErased(i).isInitialized()) {
            
            return false;
          }
        }
        return true;
      }

      /**
       * Parses from the stream and merges the result into this builder. If parsing fails, whatever
       * was read before the error is still merged in, and the exception is then rethrown.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        ContactsRequest parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // The stream constructor attached itself to the exception, so this cast recovers the
          // partly read request.
          parsedMessage = (ContactsRequest) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Builder state bits: 0x1 means headers is set; 0x2, 0x4 and 0x8 mean the add, replace or
       * erased list is a private ArrayList this builder may change in place.
       */
      private int bitField0_;

      // required .com.nearme.pim.model.Header headers = 1;
      private Header headers_ = Header.getDefaultInstance();
      /**
       * Created lazily by getHeadersFieldBuilder; once it exists it holds the headers value and
       * headers_ is null.
       */
      private SingleFieldBuilder<
          Header, Header.Builder, HeaderOrBuilder> headersBuilder_;
      /**
       * <code>required .com.nearme.pim.model.Header headers = 1;</code>
       */
      public boolean hasHeaders() {
        // Reflects set, merge and getHeadersBuilder calls; cleared only by clear and clearHeaders.
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>required .com.nearme.pim.model.Header headers = 1;</code>
       */
      public Header getHeaders() {
        // Reads from whichever holder is active: the plain field, or the field builder once one
        // exists.
        if (headersBuilder_ == null) {
          return headers_;
        } else {
          return headersBuilder_.getMessage();
        }
      }
      /**
       * <code>required .com.nearme.pim.model.Header headers = 1;</code>
       */
      public Builder setHeaders(Header value) {
        // On the plain path null is rejected here with NullPointerException; on the field builder
        // path the check is left to SingleFieldBuilder.
        if (headersBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          headers_ = value;
          onChanged();
        } else {
          headersBuilder_.setMessage(value);
        }
        // Presence is set whichever path stored the value.
        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * <code>required .com.nearme.pim.model.Header headers = 1;</code>
       */
      public Builder setHeaders(
          Header.Builder builderForValue) {
        // Builds builderForValue at once, so later edits to that builder do not reach this field.
        if (headersBuilder_ == null) {
          headers_ = builderForValue.build();
          onChanged();
        } else {
          headersBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * <code>required .com.nearme.pim.model.Header headers = 1;</code>
       */
      public Builder mergeHeaders(Header value) {
        // Merges instead of replacing when headers is already set to something other than the
        // default. For example, an existing header with token "a" merged with one holding only
        // statusCode 5 yields token "a" and statusCode 5.
        if (headersBuilder_ == null) {
          if (((bitField0_ & 0x00000001) == 0x00000001) &&
              headers_ != Header.getDefaultInstance()) {
            headers_ =
              Header.newBuilder(headers_).mergeFrom(value).buildPartial();
          } else {
            // With nothing to merge into, the incoming header is stored as it is, avoiding a copy.
            headers_ = value;
          }
          onChanged();
        } else {
          headersBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * <code>required .com.nearme.pim.model.Header headers = 1;</code>
       */
      public Builder clearHeaders() {
        if (headersBuilder_ == null) {
          // The plain field goes back to the default Header, never null.
          headers_ = Header.getDefaultInstance();
          onChanged();
        } else {
          headersBuilder_.clear();
        }
        // Presence is cleared after the value reset, in both branches.
        bitField0_ = (bitField0_ & ~0x00000001);
        return this;
      }
      /**
       * <code>required .com.nearme.pim.model.Header headers = 1;</code>
       */
      public Header.Builder getHeadersBuilder() {
        // Marks headers as present even if the returned builder is never edited, so a request that
        // only calls this passes the required-field check with a default header.
        bitField0_ |= 0x00000001;
        onChanged();
        return getHeadersFieldBuilder().getBuilder();
      }
      /**
       * <code>required .com.nearme.pim.model.Header headers = 1;</code>
       */
      public HeaderOrBuilder getHeadersOrBuilder() {
        // Avoids creating a field builder: returns the live builder view when one exists,
        // otherwise the stored message.
        if (headersBuilder_ != null) {
          return headersBuilder_.getMessageOrBuilder();
        } else {
          return headers_;
        }
      }
      /**
       * <code>required .com.nearme.pim.model.Header headers = 1;</code>
       */
      private SingleFieldBuilder<
          Header, Header.Builder, HeaderOrBuilder>
          getHeadersFieldBuilder() {
        // Moves the current value into a new SingleFieldBuilder and nulls the plain field, so from
        // then on every access has to go through headersBuilder_.
        if (headersBuilder_ == null) {
          headersBuilder_ = new SingleFieldBuilder<
              Header, Header.Builder, HeaderOrBuilder>(
                  headers_,
                  getParentForChildren(),
                  isClean());
          headers_ = null;
        }
        return headersBuilder_;
      }

      // repeated .com.nearme.pim.model.ItemEntity add = 2;
      private List<ItemEntity> add_ =
        Collections.emptyList();
      /**
       * Copy on write: when the list is not owned yet it is copied into a fresh ArrayList and the
       * ownership bit is set; further calls do nothing until buildPartial or a clear gives
       * ownership up.
       */
      private void ensureAddIsMutable() {
        if (!((bitField0_ & 0x00000002) == 0x00000002)) {
          add_ = new ArrayList<ItemEntity>(add_);
          bitField0_ |= 0x00000002;
         }
      }

      /**
       * Created lazily by getAddFieldBuilder; once set, add_ is null and every list operation goes
       * through it.
       */
      private RepeatedFieldBuilder<
          ItemEntity, ItemEntity.Builder, ItemEntityOrBuilder> addBuilder_;

      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public List<ItemEntity> getAddList() {
        if (addBuilder_ == null) {
          // Wrapped so callers cannot change the builder's list directly; the view still shows
          // later edits made through the builder.
          return Collections.unmodifiableList(add_);
        } else {
          return addBuilder_.getMessageList();
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public int getAddCount() {
        if (addBuilder_ == null) {
          // Counts whichever holder is active, so the result is correct before and after a field
          // builder exists.
          return add_.size();
        } else {
          return addBuilder_.getCount();
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public ItemEntity getAdd(int index) {
        if (addBuilder_ == null) {
          return add_.get(index);
        } else {
          return addBuilder_.getMessage(index);
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public Builder setAdd(
          int index, ItemEntity value) {
        if (addBuilder_ == null) {
          // Null elements are rejected before the list is touched, so the stored list never holds
          // null.
          if (value == null) {
            throw new NullPointerException();
          }
          // Copies the list first if it is shared with a built message or is the empty default, so
          // the set cannot alter that message.
          ensureAddIsMutable();
          // Throws IndexOutOfBoundsException unless 0 <= index < getAddCount().
          add_.set(index, value);
          onChanged();
        } else {
          addBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public Builder setAdd(
          int index, ItemEntity.Builder builderForValue) {
        if (addBuilder_ == null) {
          ensureAddIsMutable();
          // The element builder is built immediately; later changes to builderForValue do not
          // affect the stored element.
          add_.set(index, builderForValue.build());
          onChanged();
        } else {
          addBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public Builder addAdd(ItemEntity value) {
        if (addBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          // Copies a shared list before appending. For example, after build() the next addAdd
          // copies the built list's elements into a new ArrayList, leaving the built message's
          // list as it was.
          ensureAddIsMutable();
          add_.add(value);
          onChanged();
        } else {
          addBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public Builder addAdd(
          int index, ItemEntity value) {
        if (addBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureAddIsMutable();
          // Inserts before the element now at index; index may equal getAddCount() to append at
          // the end.
          add_.add(index, value);
          onChanged();
        } else {
          addBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public Builder addAdd(
          ItemEntity.Builder builderForValue) {
        if (addBuilder_ == null) {
          ensureAddIsMutable();
          // builderForValue is built once here and the result appended.
          add_.add(builderForValue.build());
          onChanged();
        } else {
          addBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public Builder addAdd(
          int index, ItemEntity.Builder builderForValue) {
        if (addBuilder_ == null) {
          ensureAddIsMutable();
          add_.add(index, builderForValue.build());
          onChanged();
        } else {
          addBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public Builder addAllAdd(
          Iterable<? extends ItemEntity> values) {
        if (addBuilder_ == null) {
          ensureAddIsMutable();
          // Appends every value from the iterable, in iteration order, to the list made private
          // just before.
          GeneratedMessage.Builder.addAll(
              values, add_);
          onChanged();
        } else {
          addBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public Builder clearAdd() {
        // Resets to the shared empty list and drops ownership, so the next add allocates a new
        // list instead of writing into the empty one.
        if (addBuilder_ == null) {
          add_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000002);
          onChanged();
        } else {
          addBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public Builder removeAdd(int index) {
        if (addBuilder_ == null) {
          ensureAddIsMutable();
          // Removes by position and shifts later elements down by one; the list is made private
          // first.
          add_.remove(index);
          onChanged();
        } else {
          addBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public ItemEntity.Builder getAddBuilder(
          int index) {
        // Forces a field builder for the whole list, after which add_ is null; the returned
        // element builder edits that element in place.
        return getAddFieldBuilder().getBuilder(index);
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public ItemEntityOrBuilder getAddOrBuilder(
          int index) {
        if (addBuilder_ == null) {
          // Returns the stored element without creating a field builder.
          return add_.get(index);  } else {
          return addBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public List<? extends ItemEntityOrBuilder>
           getAddOrBuilderList() {
        if (addBuilder_ != null) {
          // A live view through the field builder, reflecting later edits.
          return addBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(add_);
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public ItemEntity.Builder addAddBuilder() {
        // Appends a default ItemEntity and returns its builder; edits made through that builder
        // show up in the list.
        return getAddFieldBuilder().addBuilder(
            ItemEntity.getDefaultInstance());
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public ItemEntity.Builder addAddBuilder(
          int index) {
        // Inserts a default ItemEntity at index and returns its builder.
        return getAddFieldBuilder().addBuilder(
            index, ItemEntity.getDefaultInstance());
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public List<ItemEntity.Builder>
           getAddBuilderList() {
        // Creates the field builder if needed, then returns the builders of all elements in order.
        return getAddFieldBuilder().getBuilderList();
      }
      private RepeatedFieldBuilder<
          ItemEntity, ItemEntity.Builder, ItemEntityOrBuilder>
          getAddFieldBuilder() {
        if (addBuilder_ == null) {
          // Hands the current list and its ownership flag to the RepeatedFieldBuilder, which
          // copies a list it does not own before changing it.
          addBuilder_ = new RepeatedFieldBuilder<
              ItemEntity, ItemEntity.Builder, ItemEntityOrBuilder>(
                  add_,
                  ((bitField0_ & 0x00000002) == 0x00000002),
                  getParentForChildren(),
                  isClean());
          // From here add_ must not be read; every accessor checks addBuilder_ first.
          add_ = null;
        }
        return addBuilder_;
      }

      // repeated .com.nearme.pim.model.ItemEntity replace = 3;
      private List<ItemEntity> replace_ =
        Collections.emptyList();
      /**
       * Same copy-on-write rule as for add, keyed on ownership bit 0x4.
       */
      private void ensureReplaceIsMutable() {
        if (!((bitField0_ & 0x00000004) == 0x00000004)) {
          replace_ = new ArrayList<ItemEntity>(replace_);
          bitField0_ |= 0x00000004;
         }
      }

      /**
       * Lazily created holder for replace; while it exists replace_ is null.
       */
      private RepeatedFieldBuilder<
          ItemEntity, ItemEntity.Builder, ItemEntityOrBuilder> replaceBuilder_;

      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public List<ItemEntity> getReplaceList() {
        if (replaceBuilder_ == null) {
          // Read-only view over the builder's own list.
          return Collections.unmodifiableList(replace_);
        } else {
          return replaceBuilder_.getMessageList();
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public int getReplaceCount() {
        if (replaceBuilder_ == null) {
          // Counts whichever holder is active.
          return replace_.size();
        } else {
          return replaceBuilder_.getCount();
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public ItemEntity getReplace(int index) {
        if (replaceBuilder_ == null) {
          return replace_.get(index);
        } else {
          return replaceBuilder_.getMessage(index);
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public Builder setReplace(
          int index, ItemEntity value) {
        if (replaceBuilder_ == null) {
          // Rejected so the list never holds null.
          if (value == null) {
            throw new NullPointerException();
          }
          // Copies the list first if it is shared, so a built message keeps its elements.
          ensureReplaceIsMutable();
          // Replaces the element at index; the index must already exist.
          replace_.set(index, value);
          onChanged();
        } else {
          replaceBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public Builder setReplace(
          int index, ItemEntity.Builder builderForValue) {
        if (replaceBuilder_ == null) {
          ensureReplaceIsMutable();
          replace_.set(index, builderForValue.build());
          onChanged();
        } else {
          replaceBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public Builder addReplace(ItemEntity value) {
        if (replaceBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureReplaceIsMutable();
          // Appends to the private copy of the list.
          replace_.add(value);
          onChanged();
        } else {
          replaceBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public Builder addReplace(
          int index, ItemEntity value) {
        if (replaceBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureReplaceIsMutable();
          // Inserts before the element now at index; index may equal the count.
          replace_.add(index, value);
          onChanged();
        } else {
          replaceBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public Builder addReplace(
          ItemEntity.Builder builderForValue) {
        if (replaceBuilder_ == null) {
          ensureReplaceIsMutable();
          replace_.add(builderForValue.build());
          onChanged();
        } else {
          replaceBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public Builder addReplace(
          int index, ItemEntity.Builder builderForValue) {
        if (replaceBuilder_ == null) {
          ensureReplaceIsMutable();
          replace_.add(index, builderForValue.build());
          onChanged();
        } else {
          replaceBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public Builder addAllReplace(
          Iterable<? extends ItemEntity> values) {
        if (replaceBuilder_ == null) {
          ensureReplaceIsMutable();
          // Appends each value in iteration order.
          GeneratedMessage.Builder.addAll(
              values, replace_);
          onChanged();
        } else {
          replaceBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public Builder clearReplace() {
        if (replaceBuilder_ == null) {
          // Back to the shared empty list with ownership dropped, so the next add allocates again.
          replace_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000004);
          onChanged();
        } else {
          replaceBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public Builder removeReplace(int index) {
        if (replaceBuilder_ == null) {
          ensureReplaceIsMutable();
          // Removes by position; later elements shift down by one.
          replace_.remove(index);
          onChanged();
        } else {
          replaceBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public ItemEntity.Builder getReplaceBuilder(
          int index) {
        // Moves replace into a field builder; the returned builder edits that element in place.
        return getReplaceFieldBuilder().getBuilder(index);
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public ItemEntityOrBuilder getReplaceOrBuilder(
          int index) {
        if (replaceBuilder_ == null) {
          return replace_.get(index);  } else {
          return replaceBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public List<? extends ItemEntityOrBuilder>
           getReplaceOrBuilderList() {
        if (replaceBuilder_ != null) {
          return replaceBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(replace_);
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public ItemEntity.Builder addReplaceBuilder() {
        // Appends a default ItemEntity and returns its live builder.
        return getReplaceFieldBuilder().addBuilder(
            ItemEntity.getDefaultInstance());
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public ItemEntity.Builder addReplaceBuilder(
          int index) {
        return getReplaceFieldBuilder().addBuilder(
            index, ItemEntity.getDefaultInstance());
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public List<ItemEntity.Builder>
           getReplaceBuilderList() {
        return getReplaceFieldBuilder().getBuilderList();
      }
      private RepeatedFieldBuilder<
          ItemEntity, ItemEntity.Builder, ItemEntityOrBuilder>
          getReplaceFieldBuilder() {
        if (replaceBuilder_ == null) {
          // Passes the current list and whether this builder owns it; the RepeatedFieldBuilder
          // copies an unowned list before changing it.
          replaceBuilder_ = new RepeatedFieldBuilder<
              ItemEntity, ItemEntity.Builder, ItemEntityOrBuilder>(
                  replace_,
                  ((bitField0_ & 0x00000004) == 0x00000004),
                  getParentForChildren(),
                  isClean());
          // replace_ is no longer read after this; the accessors check replaceBuilder_ first.
          replace_ = null;
        }
        return replaceBuilder_;
      }

      // repeated .com.nearme.pim.model.ItemEntity erased = 4;
      private List<ItemEntity> erased_ =
        Collections.emptyList();
      /**
       * Copy on write for erased, keyed on ownership bit 0x8.
       */
      private void ensureErasedIsMutable() {
        if (!((bitField0_ & 0x00000008) == 0x00000008)) {
          erased_ = new ArrayList<ItemEntity>(erased_);
          bitField0_ |= 0x00000008;
         }
      }

      /**
       * Lazily created holder for erased; while it exists erased_ is null.
       */
      private RepeatedFieldBuilder<
          ItemEntity, ItemEntity.Builder, ItemEntityOrBuilder> erasedBuilder_;

      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public List<ItemEntity> getErasedList() {
        if (erasedBuilder_ == null) {
          // Read-only view over the builder's own list.
          return Collections.unmodifiableList(erased_);
        } else {
          return erasedBuilder_.getMessageList();
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public int getErasedCount() {
        if (erasedBuilder_ == null) {
          // Counts whichever holder is active.
          return erased_.size();
        } else {
          return erasedBuilder_.getCount();
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public ItemEntity getErased(int index) {
        if (erasedBuilder_ == null) {
          return erased_.get(index);
        } else {
          return erasedBuilder_.getMessage(index);
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public Builder setErased(
          int index, ItemEntity value) {
        if (erasedBuilder_ == null) {
          // Rejected so the list never holds null.
          if (value == null) {
            throw new NullPointerException();
          }
          // Copies a shared list before the in-place set.
          ensureErasedIsMutable();
          erased_.set(index, value);
          onChanged();
        } else {
          erasedBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public Builder setErased(
          int index, ItemEntity.Builder builderForValue) {
        if (erasedBuilder_ == null) {
          ensureErasedIsMutable();
          erased_.set(index, builderForValue.build());
          onChanged();
        } else {
          erasedBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public Builder addErased(ItemEntity value) {
        if (erasedBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureErasedIsMutable();
          // Appends to the private copy.
          erased_.add(value);
          onChanged();
        } else {
          erasedBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public Builder addErased(
          int index, ItemEntity value) {
        if (erasedBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureErasedIsMutable();
          // Inserts before the element now at index.
          erased_.add(index, value);
          onChanged();
        } else {
          erasedBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public Builder addErased(
          ItemEntity.Builder builderForValue) {
        if (erasedBuilder_ == null) {
          ensureErasedIsMutable();
          erased_.add(builderForValue.build());
          onChanged();
        } else {
          erasedBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public Builder addErased(
          int index, ItemEntity.Builder builderForValue) {
        if (erasedBuilder_ == null) {
          ensureErasedIsMutable();
          erased_.add(index, builderForValue.build());
          onChanged();
        } else {
          erasedBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public Builder addAllErased(
          Iterable<? extends ItemEntity> values) {
        if (erasedBuilder_ == null) {
          ensureErasedIsMutable();
          // Appends each value in iteration order.
          GeneratedMessage.Builder.addAll(
              values, erased_);
          onChanged();
        } else {
          erasedBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public Builder clearErased() {
        if (erasedBuilder_ == null) {
          // Back to the shared empty list with ownership dropped.
          erased_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000008);
          onChanged();
        } else {
          erasedBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public Builder removeErased(int index) {
        if (erasedBuilder_ == null) {
          ensureErasedIsMutable();
          // Removes by position; later elements shift down.
          erased_.remove(index);
          onChanged();
        } else {
          erasedBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public ItemEntity.Builder getErasedBuilder(
          int index) {
        // Moves erased into a field builder; the returned builder edits that element in place.
        return getErasedFieldBuilder().getBuilder(index);
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public ItemEntityOrBuilder getErasedOrBuilder(
          int index) {
        if (erasedBuilder_ == null) {
          return erased_.get(index);  } else {
          return erasedBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public List<? extends ItemEntityOrBuilder>
           getErasedOrBuilderList() {
        if (erasedBuilder_ != null) {
          return erasedBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(erased_);
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public ItemEntity.Builder addErasedBuilder() {
        // Appends a default ItemEntity and returns its live builder.
        return getErasedFieldBuilder().addBuilder(
            ItemEntity.getDefaultInstance());
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public ItemEntity.Builder addErasedBuilder(
          int index) {
        return getErasedFieldBuilder().addBuilder(
            index, ItemEntity.getDefaultInstance());
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public List<ItemEntity.Builder>
           getErasedBuilderList() {
        return getErasedFieldBuilder().getBuilderList();
      }
      private RepeatedFieldBuilder<
          ItemEntity, ItemEntity.Builder, ItemEntityOrBuilder>
          getErasedFieldBuilder() {
        if (erasedBuilder_ == null) {
          // Passes the current list and its ownership flag into the new field builder.
          erasedBuilder_ = new RepeatedFieldBuilder<
              ItemEntity, ItemEntity.Builder, ItemEntityOrBuilder>(
                  erased_,
                  ((bitField0_ & 0x00000008) == 0x00000008),
                  getParentForChildren(),
                  isClean());
          // erased_ is no longer read after this; the accessors check erasedBuilder_ first.
          erased_ = null;
        }
        return erasedBuilder_;
      }

      // @@protoc_insertion_point(builder_scope:com.nearme.pim.model.ContactsRequest)
    }

    static {
      // Creates the shared default request when the nested class is first loaded; initFields then
      // gives it the default Header and empty lists.
      defaultInstance = new ContactsRequest(true);
      // Must follow the constructor, which leaves every field null.
      defaultInstance.initFields();
    }

    // @@protoc_insertion_point(class_scope:com.nearme.pim.model.ContactsRequest)
  }

  /**
   * Read-only view implemented by both ContactsRequest and its Builder, so code that only reads a
   * request can accept either one.
   */
  public interface ContactsRequestOrBuilder
      extends MessageOrBuilder {

    // required .com.nearme.pim.model.Header headers = 1;
    /**
     * <code>required .com.nearme.pim.model.Header headers = 1;</code>
     */
    boolean hasHeaders();
    /**
     * <code>required .com.nearme.pim.model.Header headers = 1;</code>
     */
    Header getHeaders();
    /**
     * <code>required .com.nearme.pim.model.Header headers = 1;</code>
     */
    HeaderOrBuilder getHeadersOrBuilder();

    // repeated .com.nearme.pim.model.ItemEntity add = 2;
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
     */
    List<ItemEntity> 
        getAddList();
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
     */
    ItemEntity getAdd(int index);
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
     */
    int getAddCount();
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
     */
    List<? extends ItemEntityOrBuilder> 
        getAddOrBuilderList();
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
     */
    ItemEntityOrBuilder getAddOrBuilder(
        int index);

    // repeated .com.nearme.pim.model.ItemEntity replace = 3;
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
     */
    List<ItemEntity> 
        getReplaceList();
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
     */
    ItemEntity getReplace(int index);
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
     */
    int getReplaceCount();
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
     */
    List<? extends ItemEntityOrBuilder> 
        getReplaceOrBuilderList();
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
     */
    ItemEntityOrBuilder getReplaceOrBuilder(
        int index);

    // repeated .com.nearme.pim.model.ItemEntity erased = 4;
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
     */
    List<ItemEntity> 
        getErasedList();
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
     */
    ItemEntity getErased(int index);
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
     */
    int getErasedCount();
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
     */
    List<? extends ItemEntityOrBuilder> 
        getErasedOrBuilderList();
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
     */
    ItemEntityOrBuilder getErasedOrBuilder(
        int index);
  }
  /**
   * Protobuf type {@code com.nearme.pim.model.ContactsResponse}
   */
  public  static final class ContactsResponse extends
      GeneratedMessage implements
      // @@protoc_insertion_point(message_implements:com.nearme.pim.model.ContactsResponse)
      ContactsResponseOrBuilder {
    // Use ContactsResponse.newBuilder() to construct.
    private ContactsResponse(GeneratedMessage.Builder<?> builder) {
      // Passes the builder to the library base class; buildPartial copies the field values in
      // after this returns.
      super(builder);
      // Keeps the builder's unknown fields so they are written back unchanged.
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Only the static block uses this, to make the default response; initFields runs afterwards.
     */
    private ContactsResponse(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Shared response with no headers and empty lists; merging it into a builder is skipped by a
     * reference check.
     */
    private static final ContactsResponse defaultInstance;
    public static ContactsResponse getDefaultInstance() {
      return defaultInstance;
    }

    public ContactsResponse getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Fields read from the wire under tags this type does not handle.
     */
    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Reads one response from the stream, with the same structure and rules as the request's
     * stream constructor.
     */
    private ContactsResponse(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Defaults first, so absent fields read back as the default Header or an empty list.
      initFields();
      // Tracks which lists this constructor allocated: 0x2 add, 0x4 replace, 0x8 erased.
      int mutable_bitField0_ = 0;
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // 0 means the input ended; otherwise the value combines field number and wire type.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // Unhandled fields go into unknownFields; a false result (end-group tag) stops
              // reading.
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Field 1, length-delimited (tag 10): the response headers.
            case 10: {
              Header.Builder subBuilder = null;
              // A second headers occurrence merges into the first. For example, one occurrence
              // holding token "a" followed by one holding statusCode 7 gives a header with both.
              if (((bitField0_ & 0x00000001) == 0x00000001)) {
                subBuilder = headers_.toBuilder();
              }
              headers_ = input.readMessage(Header.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(headers_);
                headers_ = subBuilder.buildPartial();
              }
              bitField0_ |= 0x00000001;
              break;
            }
            // Field 2, length-delimited (tag 18): one add element per occurrence.
            case 18: {
              // Swaps the shared empty list for a private ArrayList on the first element.
              if (!((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                add_ = new ArrayList<ItemEntity>();
                mutable_bitField0_ |= 0x00000002;
              }
              add_.add(input.readMessage(ItemEntity.PARSER, extensionRegistry));
              break;
            }
            // Field 3 (tag 26): one replace element per occurrence.
            case 26: {
              if (!((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                replace_ = new ArrayList<ItemEntity>();
                mutable_bitField0_ |= 0x00000004;
              }
              replace_.add(input.readMessage(ItemEntity.PARSER, extensionRegistry));
              break;
            }
            // Field 4 (tag 34): one erased element per occurrence.
            case 34: {
              if (!((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                erased_ = new ArrayList<ItemEntity>();
                mutable_bitField0_ |= 0x00000008;
              }
              erased_.add(input.readMessage(ItemEntity.PARSER, extensionRegistry));
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches what was read so far to the exception.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        // Other I/O failures become InvalidProtocolBufferException carrying the partial response.
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Freezes every list this constructor allocated, on success and on failure alike.
        if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
          add_ = Collections.unmodifiableList(add_);
        }
        if (((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
          replace_ = Collections.unmodifiableList(replace_);
        }
        if (((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
          erased_ = Collections.unmodifiableList(erased_);
        }
        // Finishes the unknown field set once reading has stopped.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      // Assigned by the outer class static block.
      return ContactsContractProto.internal_static_com_nearme_pim_model_ContactsResponse_descriptor;
    }

    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Binds reflective accessors by name on first use.
      return ContactsContractProto.internal_static_com_nearme_pim_model_ContactsResponse_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              ContactsResponse.class, Builder.class);
    }

    /**
     * Used by all static parse methods and by Builder.mergeFrom; parseFrom checks required fields
     * after parsePartialFrom returns.
     */
    public static Parser<ContactsResponse> PARSER =
        new AbstractParser<ContactsResponse>() {
      public ContactsResponse parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new ContactsResponse(input, extensionRegistry);
      }
    };

    @Override
    public Parser<ContactsResponse> getParserForType() {
      return PARSER;
    }

    /**
     * Only bit 0x1 (headers) is used in the message.
     */
    private int bitField0_;
    // required .com.nearme.pim.model.Header headers = 1;
    public static final int HEADERS_FIELD_NUMBER = 1;
    /**
     * Default Header after initFields, never null.
     */
    private Header headers_;
    /**
     * <code>required .com.nearme.pim.model.Header headers = 1;</code>
     */
    public boolean hasHeaders() {
      // Distinguishes an unset header from one explicitly set to the default.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required .com.nearme.pim.model.Header headers = 1;</code>
     */
    public Header getHeaders() {
      return headers_;
    }
    /**
     * <code>required .com.nearme.pim.model.Header headers = 1;</code>
     */
    public HeaderOrBuilder getHeadersOrBuilder() {
      return headers_;
    }

    // repeated .com.nearme.pim.model.ItemEntity add = 2;
    public static final int ADD_FIELD_NUMBER = 2;
    /**
     * Shared empty list or an unmodifiable wrapper, never changed after construction.
     */
    private List<ItemEntity> add_;
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
     */
    public List<ItemEntity> getAddList() {
      // Returned without a copy; it cannot be modified.
      return add_;
    }
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
     */
    public List<? extends ItemEntityOrBuilder>
        getAddOrBuilderList() {
      return add_;
    }
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
     */
    public int getAddCount() {
      // 0 when nothing was parsed or set.
      return add_.size();
    }
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
     */
    public ItemEntity getAdd(int index) {
      // Valid indexes run from 0 to getAddCount() - 1.
      return add_.get(index);
    }
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
     */
    public ItemEntityOrBuilder getAddOrBuilder(
        int index) {
      return add_.get(index);
    }

    // repeated .com.nearme.pim.model.ItemEntity replace = 3;
    public static final int REPLACE_FIELD_NUMBER = 3;
    /**
     * Same ownership rule as add_.
     */
    private List<ItemEntity> replace_;
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
     */
    public List<ItemEntity> getReplaceList() {
      return replace_;
    }
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
     */
    public List<? extends ItemEntityOrBuilder>
        getReplaceOrBuilderList() {
      return replace_;
    }
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
     */
    public int getReplaceCount() {
      // 0 when nothing was parsed or set.
      return replace_.size();
    }
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
     */
    public ItemEntity getReplace(int index) {
      return replace_.get(index);
    }
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
     */
    public ItemEntityOrBuilder getReplaceOrBuilder(
        int index) {
      return replace_.get(index);
    }

    // repeated .com.nearme.pim.model.ItemEntity erased = 4;
    public static final int ERASED_FIELD_NUMBER = 4;
    /**
     * Same ownership rule as add_.
     */
    private List<ItemEntity> erased_;
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
     */
    public List<ItemEntity> getErasedList() {
      return erased_;
    }
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
     */
    public List<? extends ItemEntityOrBuilder>
        getErasedOrBuilderList() {
      return erased_;
    }
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
     */
    public int getErasedCount() {
      // 0 when nothing was parsed or set.
      return erased_.size();
    }
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
     */
    public ItemEntity getErased(int index) {
      return erased_.get(index);
    }
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
     */
    public ItemEntityOrBuilder getErasedOrBuilder(
        int index) {
      return erased_.get(index);
    }

    /**
     * Shared defaults for parsing and the default instance, so no getter returns null.
     */
    private void initFields() {
      headers_ = Header.getDefaultInstance();
      add_ = Collections.emptyList();
      replace_ = Collections.emptyList();
      erased_ = Collections.emptyList();
    }
    /**
     * -1 not computed, 0 false, 1 true.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      // A response without headers is not initialized, because headers is required.
      if (!hasHeaders()) {
        memoizedIsInitialized = 0;
        return false;
      }
      // Each element of each list must be initialized; the first failure is cached.
      for (int i = 0; i < getAddCount(); i++) {
        if (!getAdd(i).isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      for (int i = 0; i < getReplaceCount(); i++) {
        if (!getReplace(i).isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      for (int i = 0; i < getErasedCount(); i++) {
        if (!getErased(i).isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      // Cached so later calls skip the scan.
      memoizedIsInitialized = 1;
      return true;
    }

    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Fills the size caches of this response and its nested messages before any length prefix is
      // written.
      getSerializedSize();
      // Field 1 is written only when present.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeMessage(1, headers_);
      }
      // Elements are written in list order, each as a separate field-2 entry.
      for (int i = 0; i < add_.size(); i++) {
        output.writeMessage(2, add_.get(i));
      }
      for (int i = 0; i < replace_.size(); i++) {
        output.writeMessage(3, replace_.get(i));
      }
      for (int i = 0; i < erased_.size(); i++) {
        output.writeMessage(4, erased_.get(i));
      }
      // Unknown fields are written after the known ones.
      getUnknownFields().writeTo(output);
    }

    /**
     * -1 until first computed; never stale, since the message is immutable.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // For example, a Header of 10 bytes adds 1 + 1 + 10 = 12 here.
        size += CodedOutputStream
          .computeMessageSize(1, headers_);
      }
      // Each element adds its tag, its length varint and its own size.
      for (int i = 0; i < add_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(2, add_.get(i));
      }
      for (int i = 0; i < replace_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(3, replace_.get(i));
      }
      for (int i = 0; i < erased_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(4, erased_.get(i));
      }
      // Keeps the total equal to the bytes writeTo produces.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Java serialization goes through writeReplace in the library base class.
     */
    private static final long serialVersionUID = 0L;
    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * Rejects input lacking headers or with an uninitialized list element.
     */
    public static ContactsResponse parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ContactsResponse parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ContactsResponse parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ContactsResponse parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ContactsResponse parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static ContactsResponse parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes.
     */
    public static ContactsResponse parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static ContactsResponse parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static ContactsResponse parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static ContactsResponse parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Empty builder: headers unset, lists empty.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies prototype's set fields into a fresh builder; lists stay shared until edited.
     */
    public static Builder newBuilder(ContactsResponse prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Used when this type is a child of another builder, which is then told about changes.
     */
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code com.nearme.pim.model.ContactsResponse}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:com.nearme.pim.model.ContactsResponse)
        ContactsResponseOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        // Same descriptor the message class returns.
        return ContactsContractProto.internal_static_com_nearme_pim_model_ContactsResponse_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return ContactsContractProto.internal_static_com_nearme_pim_model_ContactsResponse_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                ContactsResponse.class, Builder.class);
      }

      // Construct using com.nearme.pim.model.ContactsContractProto.ContactsResponse.newBuilder()
      private Builder() {
        // Plain fields are used until a nested builder is requested, unless the library flag is
        // set.
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * With the library flag set, every message-typed field moves into a field builder at once.
       */
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessage.alwaysUseFieldBuilders) {
          getHeadersFieldBuilder();
          getAddFieldBuilder();
          getReplaceFieldBuilder();
          getErasedFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Resets to the newBuilder state, going through any field builder that exists.
       */
      public Builder clear() {
        super.clear();
        if (headersBuilder_ == null) {
          headers_ = Header.getDefaultInstance();
        } else {
          headersBuilder_.clear();
        }
        // Presence cleared in both branches.
        bitField0_ = (bitField0_ & ~0x00000001);
        if (addBuilder_ == null) {
          add_ = Collections.emptyList();
          // Drops ownership so the next add allocates a new list.
          bitField0_ = (bitField0_ & ~0x00000002);
        } else {
          addBuilder_.clear();
        }
        if (replaceBuilder_ == null) {
          replace_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000004);
        } else {
          replaceBuilder_.clear();
        }
        if (erasedBuilder_ == null) {
          erased_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000008);
        } else {
          erasedBuilder_.clear();
        }
        return this;
      }

      /**
       * Clones via a partial response, so a builder without headers can still be cloned.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return ContactsContractProto.internal_static_com_nearme_pim_model_ContactsResponse_descriptor;
      }

      public ContactsResponse getDefaultInstanceForType() {
        return ContactsResponse.getDefaultInstance();
      }

      /**
       * Throws when headers is missing or a list element is uninitialized.
       */
      public ContactsResponse build() {
        ContactsResponse result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Same hand-over as the request builder: owned lists are frozen and passed by reference with
       * ownership cleared, so the next edit copies them.
       */
      public ContactsResponse buildPartial() {
        ContactsResponse result = new ContactsResponse(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        // Only the headers presence bit carries over.
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        if (headersBuilder_ == null) {
          result.headers_ = headers_;
        } else {
          // Builds a fresh Header from the field builder's current state.
          result.headers_ = headersBuilder_.build();
        }
        if (addBuilder_ == null) {
          // Only an owned list needs wrapping; an unowned one is already read-only.
          if (((bitField0_ & 0x00000002) == 0x00000002)) {
            add_ = Collections.unmodifiableList(add_);
            bitField0_ = (bitField0_ & ~0x00000002);
          }
          result.add_ = add_;
        } else {
          result.add_ = addBuilder_.build();
        }
        if (replaceBuilder_ == null) {
          if (((bitField0_ & 0x00000004) == 0x00000004)) {
            replace_ = Collections.unmodifiableList(replace_);
            bitField0_ = (bitField0_ & ~0x00000004);
          }
          result.replace_ = replace_;
        } else {
          result.replace_ = replaceBuilder_.build();
        }
        if (erasedBuilder_ == null) {
          if (((bitField0_ & 0x00000008) == 0x00000008)) {
            erased_ = Collections.unmodifiableList(erased_);
            bitField0_ = (bitField0_ & ~0x00000008);
          }
          result.erased_ = erased_;
        } else {
          result.erased_ = erasedBuilder_.build();
        }
        // Assigned after every field, so presence matches what was copied.
        result.bitField0_ = to_bitField0_;
        // Lets the library know this builder's contents were handed to a message.
        onBuilt();
        return result;
      }

      /**
       * Typed merge for a ContactsResponse, descriptor-based merge otherwise.
       */
      public Builder mergeFrom(Message other) {
        if (other instanceof ContactsResponse) {
          return mergeFrom((ContactsResponse)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Merges headers field by field, appends list elements behind existing ones and combines
       * unknown fields. For example, a builder with erased [x] merged with a response whose erased
       * is [y, z] ends with [x, y, z].
       */
      public Builder mergeFrom(ContactsResponse other) {
        // Reference check only; an equal empty response merges with the same outcome.
        if (other == ContactsResponse.getDefaultInstance()) return this;
        if (other.hasHeaders()) {
          mergeHeaders(other.getHeaders());
        }
        if (addBuilder_ == null) {
          if (!other.add_.isEmpty()) {
            // Adopts the other list when this one is empty, without owning it.
            if (add_.isEmpty()) {
              add_ = other.add_;
              bitField0_ = (bitField0_ & ~0x00000002);
            } else {
              // Owns and extends the existing list otherwise.
              ensureAddIsMutable();
              add_.addAll(other.add_);
            }
            onChanged();
          }
        } else {
          if (!other.add_.isEmpty()) {
            // Replaces an empty field builder by the adopted list; a new field builder is made
            // only when the library flag demands one.
            if (addBuilder_.isEmpty()) {
              addBuilder_.dispose();
              addBuilder_ = null;
              add_ = other.add_;
              bitField0_ = (bitField0_ & ~0x00000002);
              addBuilder_ = 
                GeneratedMessage.alwaysUseFieldBuilders ?
                   getAddFieldBuilder() : null;
            } else {
              // Appends through the existing field builder.
              addBuilder_.addAllMessages(other.add_);
            }
          }
        }
        if (replaceBuilder_ == null) {
          if (!other.replace_.isEmpty()) {
            if (replace_.isEmpty()) {
              replace_ = other.replace_;
              bitField0_ = (bitField0_ & ~0x00000004);
            } else {
              ensureReplaceIsMutable();
              replace_.addAll(other.replace_);
            }
            onChanged();
          }
        } else {
          if (!other.replace_.isEmpty()) {
            if (replaceBuilder_.isEmpty()) {
              replaceBuilder_.dispose();
              replaceBuilder_ = null;
              replace_ = other.replace_;
              bitField0_ = (bitField0_ & ~0x00000004);
              replaceBuilder_ = 
                GeneratedMessage.alwaysUseFieldBuilders ?
                   getReplaceFieldBuilder() : null;
            } else {
              replaceBuilder_.addAllMessages(other.replace_);
            }
          }
        }
        if (erasedBuilder_ == null) {
          if (!other.erased_.isEmpty()) {
            if (erased_.isEmpty()) {
              erased_ = other.erased_;
              bitField0_ = (bitField0_ & ~0x00000008);
            } else {
              ensureErasedIsMutable();
              erased_.addAll(other.erased_);
            }
            onChanged();
          }
        } else {
          if (!other.erased_.isEmpty()) {
            if (erasedBuilder_.isEmpty()) {
              erasedBuilder_.dispose();
              erasedBuilder_ = null;
              erased_ = other.erased_;
              bitField0_ = (bitField0_ & ~0x00000008);
              erasedBuilder_ = 
                GeneratedMessage.alwaysUseFieldBuilders ?
                   getErasedFieldBuilder() : null;
            } else {
              erasedBuilder_.addAllMessages(other.erased_);
            }
          }
        }
        // Combines unknown fields from both responses.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      /**
       * Unmemoized version of the message check, since the builder can still change.
       */
      public final boolean isInitialized() {
        if (!hasHeaders()) {
          
          return false;
        }
        for (int i = 0; i < getAddCount(); i++) {
          if (!getAdd(i).isInitialized()) {
            
            return false;
          }
        }
        for (int i = 0; i < getReplaceCount(); i++) {
          if (!getReplace(i).isInitialized()) {
            
            return false;
          }
        }
        for (int i = 0; i < getErasedCount(); i++) {
          if (!getErased(i).isInitialized()) {
            
            return false;
          }
        }
        return true;
      }

      /**
       * Parses and merges; on failure the part read so far is still merged before the exception is
       * rethrown.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        ContactsResponse parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // Recovers the partly read response attached by the stream constructor.
          parsedMessage = (ContactsResponse) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * 0x1 headers set; 0x2, 0x4, 0x8 mean the add, replace or erased list is owned and mutable.
       */
      private int bitField0_;

      // required .com.nearme.pim.model.Header headers = 1;
      private Header headers_ = Header.getDefaultInstance();
      /**
       * Lazily created holder for headers; once it exists headers_ is null.
       */
      private SingleFieldBuilder<
          Header, Header.Builder, HeaderOrBuilder> headersBuilder_;
      /**
       * <code>required .com.nearme.pim.model.Header headers = 1;</code>
       */
      public boolean hasHeaders() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>required .com.nearme.pim.model.Header headers = 1;</code>
       */
      public Header getHeaders() {
        // Reads from the plain field or, once one exists, from the field builder.
        if (headersBuilder_ == null) {
          return headers_;
        } else {
          return headersBuilder_.getMessage();
        }
      }
      /**
       * <code>required .com.nearme.pim.model.Header headers = 1;</code>
       */
      public Builder setHeaders(Header value) {
        if (headersBuilder_ == null) {
          // Null rejected on the plain path; the field builder checks on its own path.
          if (value == null) {
            throw new NullPointerException();
          }
          headers_ = value;
          onChanged();
        } else {
          headersBuilder_.setMessage(value);
        }
        // Presence set on either path.
        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * <code>required .com.nearme.pim.model.Header headers = 1;</code>
       */
      public Builder setHeaders(
          Header.Builder builderForValue) {
        if (headersBuilder_ == null) {
          // Built immediately, detached from later edits to builderForValue.
          headers_ = builderForValue.build();
          onChanged();
        } else {
          headersBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * <code>required .com.nearme.pim.model.Header headers = 1;</code>
       */
      public Builder mergeHeaders(Header value) {
        // Merges into an existing non-default header, otherwise stores value directly.
        if (headersBuilder_ == null) {
          if (((bitField0_ & 0x00000001) == 0x00000001) &&
              headers_ != Header.getDefaultInstance()) {
            headers_ =
              Header.newBuilder(headers_).mergeFrom(value).buildPartial();
          } else {
            headers_ = value;
          }
          onChanged();
        } else {
          headersBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * <code>required .com.nearme.pim.model.Header headers = 1;</code>
       */
      public Builder clearHeaders() {
        if (headersBuilder_ == null) {
          headers_ = Header.getDefaultInstance();
          onChanged();
        } else {
          headersBuilder_.clear();
        }
        // Presence cleared after the reset on both paths.
        bitField0_ = (bitField0_ & ~0x00000001);
        return this;
      }
      /**
       * <code>required .com.nearme.pim.model.Header headers = 1;</code>
       */
      public Header.Builder getHeadersBuilder() {
        // Marks headers present even if the returned builder is never edited, which satisfies the
        // required check with a default header.
        bitField0_ |= 0x00000001;
        onChanged();
        return getHeadersFieldBuilder().getBuilder();
      }
      /**
       * <code>required .com.nearme.pim.model.Header headers = 1;</code>
       */
      public HeaderOrBuilder getHeadersOrBuilder() {
        // Returns the live builder view if one exists, without creating one.
        if (headersBuilder_ != null) {
          return headersBuilder_.getMessageOrBuilder();
        } else {
          return headers_;
        }
      }
      /**
       * <code>required .com.nearme.pim.model.Header headers = 1;</code>
       */
      private SingleFieldBuilder<
          Header, Header.Builder, HeaderOrBuilder>
          getHeadersFieldBuilder() {
        // Moves headers_ into a new field builder and nulls it; all later access goes through
        // headersBuilder_.
        if (headersBuilder_ == null) {
          headersBuilder_ = new SingleFieldBuilder<
              Header, Header.Builder, HeaderOrBuilder>(
                  headers_,
                  getParentForChildren(),
                  isClean());
          headers_ = null;
        }
        return headersBuilder_;
      }

      // repeated .com.nearme.pim.model.ItemEntity add = 2;
      private List<ItemEntity> add_ =
        Collections.emptyList();
      /**
       * Copies an unowned add list into a fresh ArrayList and takes ownership; does nothing when
       * already owned.
       */
      private void ensureAddIsMutable() {
        if (!((bitField0_ & 0x00000002) == 0x00000002)) {
          add_ = new ArrayList<ItemEntity>(add_);
          bitField0_ |= 0x00000002;
         }
      }

      /**
       * Once created, add_ is null and all list operations go through this.
       */
      private RepeatedFieldBuilder<
          ItemEntity, ItemEntity.Builder, ItemEntityOrBuilder> addBuilder_;

      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public List<ItemEntity> getAddList() {
        if (addBuilder_ == null) {
          // Read-only view that still reflects later edits.
          return Collections.unmodifiableList(add_);
        } else {
          return addBuilder_.getMessageList();
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public int getAddCount() {
        if (addBuilder_ == null) {
          return add_.size();
        } else {
          return addBuilder_.getCount();
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public ItemEntity getAdd(int index) {
        if (addBuilder_ == null) {
          return add_.get(index);
        } else {
          return addBuilder_.getMessage(index);
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public Builder setAdd(
          int index, ItemEntity value) {
        if (addBuilder_ == null) {
          // Null elements are refused so the list never holds null.
          if (value == null) {
            throw new NullPointerException();
          }
          // Ensures the set cannot reach a list shared with a built response.
          ensureAddIsMutable();
          add_.set(index, value);
          onChanged();
        } else {
          addBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public Builder setAdd(
          int index, ItemEntity.Builder builderForValue) {
        if (addBuilder_ == null) {
          ensureAddIsMutable();
          add_.set(index, builderForValue.build());
          onChanged();
        } else {
          addBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public Builder addAdd(ItemEntity value) {
        if (addBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          // Copies a shared list once, then appends.
          ensureAddIsMutable();
          add_.add(value);
          onChanged();
        } else {
          addBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public Builder addAdd(
          int index, ItemEntity value) {
        if (addBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureAddIsMutable();
          // index may equal the current count, which appends.
          add_.add(index, value);
          onChanged();
        } else {
          addBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public Builder addAdd(
          ItemEntity.Builder builderForValue) {
        if (addBuilder_ == null) {
          ensureAddIsMutable();
          add_.add(builderForValue.build());
          onChanged();
        } else {
          addBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public Builder addAdd(
          int index, ItemEntity.Builder builderForValue) {
        if (addBuilder_ == null) {
          ensureAddIsMutable();
          add_.add(index, builderForValue.build());
          onChanged();
        } else {
          addBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public Builder addAllAdd(
          Iterable<? extends ItemEntity> values) {
        if (addBuilder_ == null) {
          ensureAddIsMutable();
          // Appends each value in iteration order.
          GeneratedMessage.Builder.addAll(
              values, add_);
          onChanged();
        } else {
          addBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public Builder clearAdd() {
        if (addBuilder_ == null) {
          // Shared empty list again, with ownership dropped.
          add_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000002);
          onChanged();
        } else {
          addBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public Builder removeAdd(int index) {
        if (addBuilder_ == null) {
          ensureAddIsMutable();
          // Later elements shift down by one.
          add_.remove(index);
          onChanged();
        } else {
          addBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public ItemEntity.Builder getAddBuilder(
          int index) {
        // Forces a field builder; the returned element builder edits in place.
        return getAddFieldBuilder().getBuilder(index);
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public ItemEntityOrBuilder getAddOrBuilder(
          int index) {
        if (addBuilder_ == null) {
          // No field builder is created for a read.
          return add_.get(index);  } else {
          return addBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public List<? extends ItemEntityOrBuilder>
           getAddOrBuilderList() {
        if (addBuilder_ != null) {
          return addBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(add_);
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public ItemEntity.Builder addAddBuilder() {
        // Appends a default element and returns its live builder.
        return getAddFieldBuilder().addBuilder(
            ItemEntity.getDefaultInstance());
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public ItemEntity.Builder addAddBuilder(
          int index) {
        return getAddFieldBuilder().addBuilder(
            index, ItemEntity.getDefaultInstance());
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
       */
      public List<ItemEntity.Builder>
           getAddBuilderList() {
        return getAddFieldBuilder().getBuilderList();
      }
      private RepeatedFieldBuilder<
          ItemEntity, ItemEntity.Builder, ItemEntityOrBuilder>
          getAddFieldBuilder() {
        if (addBuilder_ == null) {
          // Passes the list and its ownership flag to the new field builder, which copies an
          // unowned list before changing it.
          addBuilder_ = new RepeatedFieldBuilder<
              ItemEntity, ItemEntity.Builder, ItemEntityOrBuilder>(
                  add_,
                  ((bitField0_ & 0x00000002) == 0x00000002),
                  getParentForChildren(),
                  isClean());
          // add_ is not read again while addBuilder_ exists.
          add_ = null;
        }
        return addBuilder_;
      }

      // repeated .com.nearme.pim.model.ItemEntity replace = 3;
      private List<ItemEntity> replace_ =
        Collections.emptyList();
      /**
       * Copy on write for replace.
       */
      private void ensureReplaceIsMutable() {
        if (!((bitField0_ & 0x00000004) == 0x00000004)) {
          replace_ = new ArrayList<ItemEntity>(replace_);
          bitField0_ |= 0x00000004;
         }
      }

      /**
       * Once created, replace_ is null.
       */
      private RepeatedFieldBuilder<
          ItemEntity, ItemEntity.Builder, ItemEntityOrBuilder> replaceBuilder_;

      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public List<ItemEntity> getReplaceList() {
        if (replaceBuilder_ == null) {
          // Read-only view of the builder's list.
          return Collections.unmodifiableList(replace_);
        } else {
          return replaceBuilder_.getMessageList();
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public int getReplaceCount() {
        if (replaceBuilder_ == null) {
          return replace_.size();
        } else {
          return replaceBuilder_.getCount();
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public ItemEntity getReplace(int index) {
        if (replaceBuilder_ == null) {
          return replace_.get(index);
        } else {
          return replaceBuilder_.getMessage(index);
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public Builder setReplace(
          int index, ItemEntity value) {
        if (replaceBuilder_ == null) {
          // Null refused.
          if (value == null) {
            throw new NullPointerException();
          }
          // Copies a shared list before the set.
          ensureReplaceIsMutable();
          replace_.set(index, value);
          onChanged();
        } else {
          replaceBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public Builder setReplace(
          int index, ItemEntity.Builder builderForValue) {
        if (replaceBuilder_ == null) {
          ensureReplaceIsMutable();
          replace_.set(index, builderForValue.build());
          onChanged();
        } else {
          replaceBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public Builder addReplace(ItemEntity value) {
        if (replaceBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          // Copies a shared list once, then appends.
          ensureReplaceIsMutable();
          replace_.add(value);
          onChanged();
        } else {
          replaceBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public Builder addReplace(
          int index, ItemEntity value) {
        if (replaceBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureReplaceIsMutable();
          // Inserts before the element now at index.
          replace_.add(index, value);
          onChanged();
        } else {
          replaceBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public Builder addReplace(
          ItemEntity.Builder builderForValue) {
        if (replaceBuilder_ == null) {
          ensureReplaceIsMutable();
          replace_.add(builderForValue.build());
          onChanged();
        } else {
          replaceBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public Builder addReplace(
          int index, ItemEntity.Builder builderForValue) {
        if (replaceBuilder_ == null) {
          ensureReplaceIsMutable();
          replace_.add(index, builderForValue.build());
          onChanged();
        } else {
          replaceBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public Builder addAllReplace(
          Iterable<? extends ItemEntity> values) {
        if (replaceBuilder_ == null) {
          ensureReplaceIsMutable();
          // Appends in iteration order.
          GeneratedMessage.Builder.addAll(
              values, replace_);
          onChanged();
        } else {
          replaceBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public Builder clearReplace() {
        if (replaceBuilder_ == null) {
          // Shared empty list again, ownership dropped.
          replace_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000004);
          onChanged();
        } else {
          replaceBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public Builder removeReplace(int index) {
        if (replaceBuilder_ == null) {
          ensureReplaceIsMutable();
          // Later elements shift down.
          replace_.remove(index);
          onChanged();
        } else {
          replaceBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public ItemEntity.Builder getReplaceBuilder(
          int index) {
        // Forces a field builder; the returned builder edits in place.
        return getReplaceFieldBuilder().getBuilder(index);
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public ItemEntityOrBuilder getReplaceOrBuilder(
          int index) {
        if (replaceBuilder_ == null) {
          return replace_.get(index);  } else {
          return replaceBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public List<? extends ItemEntityOrBuilder>
           getReplaceOrBuilderList() {
        if (replaceBuilder_ != null) {
          return replaceBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(replace_);
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public ItemEntity.Builder addReplaceBuilder() {
        // Appends a default element and returns its live builder.
        return getReplaceFieldBuilder().addBuilder(
            ItemEntity.getDefaultInstance());
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public ItemEntity.Builder addReplaceBuilder(
          int index) {
        return getReplaceFieldBuilder().addBuilder(
            index, ItemEntity.getDefaultInstance());
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
       */
      public List<ItemEntity.Builder>
           getReplaceBuilderList() {
        return getReplaceFieldBuilder().getBuilderList();
      }
      private RepeatedFieldBuilder<
          ItemEntity, ItemEntity.Builder, ItemEntityOrBuilder>
          getReplaceFieldBuilder() {
        if (replaceBuilder_ == null) {
          // Hands over the list and its ownership flag.
          replaceBuilder_ = new RepeatedFieldBuilder<
              ItemEntity, ItemEntity.Builder, ItemEntityOrBuilder>(
                  replace_,
                  ((bitField0_ & 0x00000004) == 0x00000004),
                  getParentForChildren(),
                  isClean());
          // replace_ is not read again while replaceBuilder_ exists.
          replace_ = null;
        }
        return replaceBuilder_;
      }

      // repeated .com.nearme.pim.model.ItemEntity erased = 4;
      private List<ItemEntity> erased_ =
        Collections.emptyList();
      /**
       * Copy on write for erased.
       */
      private void ensureErasedIsMutable() {
        if (!((bitField0_ & 0x00000008) == 0x00000008)) {
          erased_ = new ArrayList<ItemEntity>(erased_);
          bitField0_ |= 0x00000008;
         }
      }

      /**
       * Once created, erased_ is null.
       */
      private RepeatedFieldBuilder<
          ItemEntity, ItemEntity.Builder, ItemEntityOrBuilder> erasedBuilder_;

      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public List<ItemEntity> getErasedList() {
        if (erasedBuilder_ == null) {
          // Read-only view of the builder's list.
          return Collections.unmodifiableList(erased_);
        } else {
          return erasedBuilder_.getMessageList();
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public int getErasedCount() {
        if (erasedBuilder_ == null) {
          return erased_.size();
        } else {
          return erasedBuilder_.getCount();
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public ItemEntity getErased(int index) {
        if (erasedBuilder_ == null) {
          return erased_.get(index);
        } else {
          return erasedBuilder_.getMessage(index);
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public Builder setErased(
          int index, ItemEntity value) {
        if (erasedBuilder_ == null) {
          // Null refused.
          if (value == null) {
            throw new NullPointerException();
          }
          // Copies a shared list before the set.
          ensureErasedIsMutable();
          erased_.set(index, value);
          onChanged();
        } else {
          erasedBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public Builder setErased(
          int index, ItemEntity.Builder builderForValue) {
        if (erasedBuilder_ == null) {
          ensureErasedIsMutable();
          erased_.set(index, builderForValue.build());
          onChanged();
        } else {
          erasedBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public Builder addErased(ItemEntity value) {
        if (erasedBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          // Copies a shared list once, then appends.
          ensureErasedIsMutable();
          erased_.add(value);
          onChanged();
        } else {
          erasedBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public Builder addErased(
          int index, ItemEntity value) {
        if (erasedBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureErasedIsMutable();
          // Inserts before the element now at index.
          erased_.add(index, value);
          onChanged();
        } else {
          erasedBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public Builder addErased(
          ItemEntity.Builder builderForValue) {
        if (erasedBuilder_ == null) {
          ensureErasedIsMutable();
          erased_.add(builderForValue.build());
          onChanged();
        } else {
          erasedBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public Builder addErased(
          int index, ItemEntity.Builder builderForValue) {
        if (erasedBuilder_ == null) {
          ensureErasedIsMutable();
          erased_.add(index, builderForValue.build());
          onChanged();
        } else {
          erasedBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public Builder addAllErased(
          Iterable<? extends ItemEntity> values) {
        if (erasedBuilder_ == null) {
          ensureErasedIsMutable();
          // Appends in iteration order.
          GeneratedMessage.Builder.addAll(
              values, erased_);
          onChanged();
        } else {
          erasedBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public Builder clearErased() {
        if (erasedBuilder_ == null) {
          // Shared empty list again, ownership dropped.
          erased_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000008);
          onChanged();
        } else {
          erasedBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public Builder removeErased(int index) {
        if (erasedBuilder_ == null) {
          ensureErasedIsMutable();
          // Later elements shift down.
          erased_.remove(index);
          onChanged();
        } else {
          erasedBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public ItemEntity.Builder getErasedBuilder(
          int index) {
        // Forces a field builder; the returned builder edits in place.
        return getErasedFieldBuilder().getBuilder(index);
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public ItemEntityOrBuilder getErasedOrBuilder(
          int index) {
        if (erasedBuilder_ == null) {
          return erased_.get(index);  } else {
          return erasedBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public List<? extends ItemEntityOrBuilder>
           getErasedOrBuilderList() {
        if (erasedBuilder_ != null) {
          return erasedBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(erased_);
        }
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public ItemEntity.Builder addErasedBuilder() {
        // Appends a default element and returns its live builder.
        return getErasedFieldBuilder().addBuilder(
            ItemEntity.getDefaultInstance());
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public ItemEntity.Builder addErasedBuilder(
          int index) {
        return getErasedFieldBuilder().addBuilder(
            index, ItemEntity.getDefaultInstance());
      }
      /**
       * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
       */
      public List<ItemEntity.Builder>
           getErasedBuilderList() {
        return getErasedFieldBuilder().getBuilderList();
      }
      private RepeatedFieldBuilder<
          ItemEntity, ItemEntity.Builder, ItemEntityOrBuilder>
          getErasedFieldBuilder() {
        if (erasedBuilder_ == null) {
          // Hands over the list and its ownership flag.
          erasedBuilder_ = new RepeatedFieldBuilder<
              ItemEntity, ItemEntity.Builder, ItemEntityOrBuilder>(
                  erased_,
                  ((bitField0_ & 0x00000008) == 0x00000008),
                  getParentForChildren(),
                  isClean());
          // erased_ is not read again while erasedBuilder_ exists.
          erased_ = null;
        }
        return erasedBuilder_;
      }

      // @@protoc_insertion_point(builder_scope:com.nearme.pim.model.ContactsResponse)
    }

    static {
      // Default response made on class load; initFields supplies the default Header and empty
      // lists.
      defaultInstance = new ContactsResponse(true);
      defaultInstance.initFields();
    }

    // @@protoc_insertion_point(class_scope:com.nearme.pim.model.ContactsResponse)
  }

  /**
   * Read-only view shared by ContactsResponse and its Builder.
   */
  public interface ContactsResponseOrBuilder
      extends MessageOrBuilder {

    // required .com.nearme.pim.model.Header headers = 1;
    /**
     * <code>required .com.nearme.pim.model.Header headers = 1;</code>
     */
    boolean hasHeaders();
    /**
     * <code>required .com.nearme.pim.model.Header headers = 1;</code>
     */
    Header getHeaders();
    /**
     * <code>required .com.nearme.pim.model.Header headers = 1;</code>
     */
    HeaderOrBuilder getHeadersOrBuilder();

    // repeated .com.nearme.pim.model.ItemEntity add = 2;
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
     */
    List<ItemEntity> 
        getAddList();
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
     */
    ItemEntity getAdd(int index);
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
     */
    int getAddCount();
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
     */
    List<? extends ItemEntityOrBuilder> 
        getAddOrBuilderList();
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity add = 2;</code>
     */
    ItemEntityOrBuilder getAddOrBuilder(
        int index);

    // repeated .com.nearme.pim.model.ItemEntity replace = 3;
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
     */
    List<ItemEntity> 
        getReplaceList();
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
     */
    ItemEntity getReplace(int index);
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
     */
    int getReplaceCount();
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
     */
    List<? extends ItemEntityOrBuilder> 
        getReplaceOrBuilderList();
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity replace = 3;</code>
     */
    ItemEntityOrBuilder getReplaceOrBuilder(
        int index);

    // repeated .com.nearme.pim.model.ItemEntity erased = 4;
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
     */
    List<ItemEntity> 
        getErasedList();
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
     */
    ItemEntity getErased(int index);
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
     */
    int getErasedCount();
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
     */
    List<? extends ItemEntityOrBuilder> 
        getErasedOrBuilderList();
    /**
     * <code>repeated .com.nearme.pim.model.ItemEntity erased = 4;</code>
     */
    ItemEntityOrBuilder getErasedOrBuilder(
        int index);
  }
  /**
   * Protobuf type {@code com.nearme.pim.model.Header}
   */
  public  static final class Header extends
      GeneratedMessage implements
      // @@protoc_insertion_point(message_implements:com.nearme.pim.model.Header)
      HeaderOrBuilder {
    // Use Header.newBuilder() to construct.
    private Header(GeneratedMessage.Builder<?> builder) {
      // The library base takes the builder; buildPartial then copies each field in.
      super(builder);
      // Keeps fields with numbers this type does not handle.
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Only for the default Header; fields are filled by initFields afterwards.
     */
    private Header(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Header with no fields present, which serializes to zero bytes.
     */
    private static final Header defaultInstance;
    public static Header getDefaultInstance() {
      return defaultInstance;
    }

    public Header getDefaultInstanceForType() {
      return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Reads one Header; each field number maps to one case below, and anything else is kept as
     * unknown.
     */
    private Header(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Defaults first, so an absent string reads back as "" rather than null.
      initFields();
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // 0 marks the end of the header's bytes.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // Unrecognised tags are stored, and an end-group tag stops reading.
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 10 is field 1 with wire type 2: the token string, kept as raw bytes and decoded
            // only when first read through getToken.
            case 10: {
              bitField0_ |= 0x00000001;
              token_ = input.readBytes();
              break;
            }
            // Tag 16 is field 2 with wire type 0 (2 << 3 | 0 = 16), a varint enum number.
            case 16: {
              int rawValue = input.readEnum();
              // Numbers other than 0 and 1 have no constant; they are kept as unknown varint field
              // 2, so they are written back unchanged while requestType stays unset.
              RequestType value = RequestType.valueOf(rawValue);
              if (value == null) {
                unknownFields.mergeVarintField(2, rawValue);
              } else {
                bitField0_ |= 0x00000002;
                requestType_ = value;
              }
              break;
            }
            // Tag 26 (3 << 3 | 2): the session id string, kept as raw bytes.
            case 26: {
              bitField0_ |= 0x00000004;
              sessionId_ = input.readBytes();
              break;
            }
            // Tag 32 (4 << 3 | 0): the final flag as a varint.
            case 32: {
              bitField0_ |= 0x00000008;
              final_ = input.readBool();
              break;
            }
            // Tag 40 (5 << 3 | 0): statusCode as a signed 32-bit varint.
            case 40: {
              bitField0_ |= 0x00000010;
              statusCode_ = input.readInt32();
              break;
            }
            // Tag 50 (6 << 3 | 2): the timestamp string, kept as raw bytes.
            case 50: {
              bitField0_ |= 0x00000020;
              timestamp_ = input.readBytes();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // The partial header travels with the exception.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Header has no lists, so only the unknown field set is finished here.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return ContactsContractProto.internal_static_com_nearme_pim_model_Header_descriptor;
    }

    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return ContactsContractProto.internal_static_com_nearme_pim_model_Header_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              Header.class, Builder.class);
    }

    /**
     * Used for nested headers inside requests and responses and by the static parse methods.
     */
    public static Parser<Header> PARSER =
        new AbstractParser<Header>() {
      public Header parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new Header(input, extensionRegistry);
      }
    };

    @Override
    public Parser<Header> getParserForType() {
      return PARSER;
    }

    /**
     * Protobuf enum {@code com.nearme.pim.model.Header.RequestType}
     */
    public enum RequestType
        implements ProtocolMessageEnum {
      /**
       * <code>FULL = 0;</code>
       */
      FULL(0, 0),
      /**
       * <code>INCREMENTAL = 1;</code>
       */
      INCREMENTAL(1, 1),
      /**
       * FULL has wire number 0 and is the default; INCREMENTAL has 1. Each constant's first
       * argument is its position in the enum's descriptor, the second its wire number.
       */
      ;

      /**
       * <code>FULL = 0;</code>
       */
      public static final int FULL_VALUE = 0;
      /**
       * <code>INCREMENTAL = 1;</code>
       */
      public static final int INCREMENTAL_VALUE = 1;


      /**
       * The wire number, used by writeTo and getSerializedSize.
       */
      public final int getNumber() { return value; }

      /**
       * Maps a wire number to its constant, returning null for any other number so the parser can
       * keep it as an unknown field.
       */
      public static RequestType valueOf(int value) {
        switch (value) {
          case 0: return FULL;
          case 1: return INCREMENTAL;
          default: return null;
        }
      }

      public static Internal.EnumLiteMap<RequestType>
          internalGetValueMap() {
        return internalValueMap;
      }
      /**
       * Number-to-constant lookup the library uses without reflection.
       */
      private static Internal.EnumLiteMap<RequestType>
          internalValueMap =
            new Internal.EnumLiteMap<RequestType>() {
              public RequestType findValueByNumber(int number) {
                return RequestType.valueOf(number);
              }
            };

      public final Descriptors.EnumValueDescriptor
          getValueDescriptor() {
        // Looks up by position in the descriptor's value list, not by wire number.
        return getDescriptor().getValues().get(index);
      }
      public final Descriptors.EnumDescriptor
          getDescriptorForType() {
        return getDescriptor();
      }
      public static final Descriptors.EnumDescriptor
          getDescriptor() {
        // The first enum type declared inside Header's descriptor.
        return Header.getDescriptor().getEnumTypes().get(0);
      }

      /**
       * Cached once, because values() returns a new array on every call.
       */
      private static final RequestType[] VALUES = values();

      public static RequestType valueOf(
          Descriptors.EnumValueDescriptor desc) {
        // Rejects a value descriptor from another enum, whose index would select the wrong
        // constant.
        if (desc.getType() != getDescriptor()) {
          throw new IllegalArgumentException(
            "EnumValueDescriptor is not for this type.");
        }
        return VALUES[desc.getIndex()];
      }

      private final int index;
      private final int value;

      private RequestType(int index, int value) {
        this.index = index;
        this.value = value;
      }

      // @@protoc_insertion_point(enum_scope:com.nearme.pim.model.Header.RequestType)
    }

    /**
     * Presence bits: 0x1 token, 0x2 requestType, 0x4 sessionId, 0x8 final, 0x10 statusCode, 0x20
     * timestamp.
     */
    private int bitField0_;
    // optional string token = 1;
    public static final int TOKEN_FIELD_NUMBER = 1;
    /**
     * Holds a String or a ByteString: parsing stores bytes, and the getters switch it to whichever
     * form was last requested.
     */
    private Object token_;
    /**
     * <code>optional string token = 1;</code>
     */
    public boolean hasToken() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>optional string token = 1;</code>
     */
    public String getToken() {
      // Decodes bytes to a String on demand; the String is cached only when the bytes are valid
      // UTF-8, so invalid bytes are decoded again on each call and getTokenBytes keeps returning
      // the original bytes.
      Object ref = token_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          token_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string token = 1;</code>
     */
    public ByteString getTokenBytes() {
      // Encodes a cached String to UTF-8 and caches the bytes, so writeTo and getSerializedSize
      // reuse one ByteString.
      Object ref = token_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        token_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional .com.nearme.pim.model.Header.RequestType requestType = 2;
    public static final int REQUESTTYPE_FIELD_NUMBER = 2;
    /**
     * FULL after initFields; the value alone cannot tell an explicit FULL from an unset field, but
     * hasRequestType can.
     */
    private RequestType requestType_;
    /**
     * <code>optional .com.nearme.pim.model.Header.RequestType requestType = 2;</code>
     */
    public boolean hasRequestType() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>optional .com.nearme.pim.model.Header.RequestType requestType = 2;</code>
     */
    public RequestType getRequestType() {
      return requestType_;
    }

    // optional string sessionId = 3;
    public static final int SESSIONID_FIELD_NUMBER = 3;
    /**
     * Same String-or-ByteString holder as token_.
     */
    private Object sessionId_;
    /**
     * <code>optional string sessionId = 3;</code>
     */
    public boolean hasSessionId() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>optional string sessionId = 3;</code>
     */
    public String getSessionId() {
      // Caches the decoded String only when the bytes are valid UTF-8.
      Object ref = sessionId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          sessionId_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string sessionId = 3;</code>
     */
    public ByteString
        getSessionIdBytes() {
      // Caches the encoded bytes for reuse when writing.
      Object ref = sessionId_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        sessionId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional bool final = 4;
    public static final int FINAL_FIELD_NUMBER = 4;
    /**
     * false when unset; hasFinal tells an explicit false from an absent field.
     */
    private boolean final_;
    /**
     * <code>optional bool final = 4;</code>
     */
    public boolean hasFinal() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <code>optional bool final = 4;</code>
     */
    public boolean getFinal() {
      return final_;
    }

    // optional int32 statusCode = 5;
    public static final int STATUSCODE_FIELD_NUMBER = 5;
    /**
     * 0 when unset; hasStatusCode tells an explicit 0 from an absent field.
     */
    private int statusCode_;
    /**
     * <code>optional int32 statusCode = 5;</code>
     */
    public boolean hasStatusCode() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * <code>optional int32 statusCode = 5;</code>
     */
    public int getStatusCode() {
      return statusCode_;
    }

    // optional string timestamp = 6;
    public static final int TIMESTAMP_FIELD_NUMBER = 6;
    /**
     * Same String-or-ByteString holder as token_.
     */
    private Object timestamp_;
    /**
     * <code>optional string timestamp = 6;</code>
     */
    public boolean hasTimestamp() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    /**
     * <code>optional string timestamp = 6;</code>
     */
    public String getTimestamp() {
      // Caches the decoded String only when the bytes are valid UTF-8.
      Object ref = timestamp_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          timestamp_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string timestamp = 6;</code>
     */
    public ByteString
        getTimestampBytes() {
      // Caches the encoded bytes for reuse when writing.
      Object ref = timestamp_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        timestamp_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    /**
     * Defaults: empty strings, FULL, false and 0, with no presence bits set, so none of them is
     * written.
     */
    private void initFields() {
      token_ = "";
      requestType_ = RequestType.FULL;
      sessionId_ = "";
      final_ = false;
      statusCode_ = 0;
      timestamp_ = "";
    }
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      // Header has no required fields and no message fields, so it is always initialized; the
      // cache only records that.
      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes only fields whose presence bit is set, in field-number order 1 to 6, then unknown
     * fields.
     */
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // getTokenBytes may swap a cached String for its bytes as a side effect, without changing
        // the value callers see.
        output.writeBytes(1, getTokenBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        // Writes the wire number, not the enum's position.
        output.writeEnum(2, requestType_.getNumber());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeBytes(3, getSessionIdBytes());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeBool(4, final_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeInt32(5, statusCode_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeBytes(6, getTimestampBytes());
      }
      getUnknownFields().writeTo(output);
    }

    /**
     * -1 until first computed.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // computeBytesSize counts tag, length and bytes: token "ab" costs 1 + 1 + 2 = 4.
        size += CodedOutputStream
          .computeBytesSize(1, getTokenBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        // Tag plus a varint of the number: INCREMENTAL costs 1 + 1 = 2.
        size += CodedOutputStream
          .computeEnumSize(2, requestType_.getNumber());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeBytesSize(3, getSessionIdBytes());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        // A bool always costs 1 + 1 = 2 bytes.
        size += CodedOutputStream
          .computeBoolSize(4, final_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        // int32 values are written as varints, and negative ones are sign-extended to ten bytes:
        // statusCode 200 costs 1 + 2 = 3, statusCode -1 costs 1 + 10 = 11.
        size += CodedOutputStream
          .computeInt32Size(5, statusCode_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += CodedOutputStream
          .computeBytesSize(6, getTimestampBytes());
      }
      // Stored so later calls and writeTo reuse it.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    private static final long serialVersionUID = 0L;
    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }

    public static Header parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Header parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Header parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Header parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Header parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static Header parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    public static Header parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static Header parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static Header parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static Header parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Builder with every field unset.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies prototype's set fields into a fresh builder.
     */
    public static Builder newBuilder(Header prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code com.nearme.pim.model.Header}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:com.nearme.pim.model.Header)
        HeaderOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return ContactsContractProto.internal_static_com_nearme_pim_model_Header_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return ContactsContractProto.internal_static_com_nearme_pim_model_Header_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                Header.class, Builder.class);
      }

      // Construct using com.nearme.pim.model.ContactsContractProto.Header.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * Header has no message-typed fields, so there is nothing to move into field builders.
       */
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessage.alwaysUseFieldBuilders) {
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Resets every field to its initFields value and clears all six presence bits.
       */
      public Builder clear() {
        super.clear();
        token_ = "";
        bitField0_ = (bitField0_ & ~0x00000001);
        requestType_ = RequestType.FULL;
        bitField0_ = (bitField0_ & ~0x00000002);
        sessionId_ = "";
        bitField0_ = (bitField0_ & ~0x00000004);
        final_ = false;
        bitField0_ = (bitField0_ & ~0x00000008);
        statusCode_ = 0;
        bitField0_ = (bitField0_ & ~0x00000010);
        timestamp_ = "";
        bitField0_ = (bitField0_ & ~0x00000020);
        return this;
      }

      /**
       * Round-trips through a partial Header; string holders are shared, which is harmless because
       * Strings and ByteStrings are immutable.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return ContactsContractProto.internal_static_com_nearme_pim_model_Header_descriptor;
      }

      public Header getDefaultInstanceForType() {
        return Header.getDefaultInstance();
      }

      /**
       * The check always passes for Header, since nothing is required.
       */
      public Header build() {
        Header result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Copies every value and translates presence bit by bit; the bit positions match one to one
       * between builder and message.
       */
      public Header buildPartial() {
        Header result = new Header(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        // Copied even when unset, so the message always holds a non-null default.
        result.token_ = token_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.requestType_ = requestType_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.sessionId_ = sessionId_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.final_ = final_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.statusCode_ = statusCode_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.timestamp_ = timestamp_;
        // Assigned once all values are copied.
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      public Builder mergeFrom(Message other) {
        if (other instanceof Header) {
          return mergeFrom((Header)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Copies each field that other has set, overwriting this builder's value; fields unset in
       * other leave this builder as it was. For example, merging a header with only final = true
       * into one with token "a" gives token "a" and final true.
       */
      public Builder mergeFrom(Header other) {
        if (other == Header.getDefaultInstance()) return this;
        if (other.hasToken()) {
          bitField0_ |= 0x00000001;
          // Copies the raw String-or-ByteString holder, so no UTF-8 conversion happens during a
          // merge.
          token_ = other.token_;
          onChanged();
        }
        if (other.hasRequestType()) {
          // Goes through the setter, which also sets presence and notifies the parent.
          setRequestType(other.getRequestType());
        }
        if (other.hasSessionId()) {
          bitField0_ |= 0x00000004;
          sessionId_ = other.sessionId_;
          onChanged();
        }
        if (other.hasFinal()) {
          setFinal(other.getFinal());
        }
        if (other.hasStatusCode()) {
          setStatusCode(other.getStatusCode());
        }
        if (other.hasTimestamp()) {
          bitField0_ |= 0x00000020;
          timestamp_ = other.timestamp_;
          onChanged();
        }
        // Unknown fields, such as an unrecognised requestType number, are combined too.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      /**
       * Always true, matching the message: Header has no required field.
       */
      public final boolean isInitialized() {
        return true;
      }

      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        Header parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // Recovers the partly read header attached by the stream constructor.
          parsedMessage = (Header) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Same bit layout as the message's presence bits.
       */
      private int bitField0_;

      // optional string token = 1;
      private Object token_ = "";
      /**
       * <code>optional string token = 1;</code>
       */
      public boolean hasToken() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>optional string token = 1;</code>
       */
      public String getToken() {
        // Decodes bytes once and always caches the resulting String.
        Object ref = token_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref)
              .toStringUtf8();
          token_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string token = 1;</code>
       */
      public ByteString
          getTokenBytes() {
        // Encodes a cached String once and caches the bytes.
        Object ref = token_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          token_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string token = 1;</code>
       */
      public Builder setToken(
          String value) {
        // Null is rejected; the empty string is a valid explicit value and still sets presence.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        token_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string token = 1;</code>
       */
      public Builder clearToken() {
        bitField0_ = (bitField0_ & ~0x00000001);
        // Restores the default instance's token, which initFields made the empty string.
        token_ = getDefaultInstance().getToken();
        onChanged();
        return this;
      }
      /**
       * <code>optional string token = 1;</code>
       */
      public Builder setTokenBytes(
          ByteString value) {
        // Stores raw bytes without checking that they are valid UTF-8.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        token_ = value;
        onChanged();
        return this;
      }

      // optional .com.nearme.pim.model.Header.RequestType requestType = 2;
      private RequestType requestType_ = RequestType.FULL;
      /**
       * <code>optional .com.nearme.pim.model.Header.RequestType requestType = 2;</code>
       */
      public boolean hasRequestType() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <code>optional .com.nearme.pim.model.Header.RequestType requestType = 2;</code>
       */
      public RequestType getRequestType() {
        // FULL when unset.
        return requestType_;
      }
      /**
       * <code>optional .com.nearme.pim.model.Header.RequestType requestType = 2;</code>
       */
      public Builder setRequestType(RequestType value) {
        // Null is rejected; an unknown number cannot be set through this method.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        requestType_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional .com.nearme.pim.model.Header.RequestType requestType = 2;</code>
       */
      public Builder clearRequestType() {
        bitField0_ = (bitField0_ & ~0x00000002);
        // Back to the FULL default with presence cleared.
        requestType_ = RequestType.FULL;
        onChanged();
        return this;
      }

      // optional string sessionId = 3;
      private Object sessionId_ = "";
      /**
       * <code>optional string sessionId = 3;</code>
       */
      public boolean hasSessionId() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      /**
       * <code>optional string sessionId = 3;</code>
       */
      public String getSessionId() {
        // Decodes bytes once and always caches the String.
        Object ref = sessionId_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref)
              .toStringUtf8();
          sessionId_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string sessionId = 3;</code>
       */
      public ByteString
          getSessionIdBytes() {
        // Encodes a cached String once and caches the bytes.
        Object ref = sessionId_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          sessionId_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string sessionId = 3;</code>
       */
      public Builder setSessionId(
          String value) {
        // Null rejected; "" is a valid explicit value.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000004;
        sessionId_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string sessionId = 3;</code>
       */
      public Builder clearSessionId() {
        bitField0_ = (bitField0_ & ~0x00000004);
        // Restores the empty-string default.
        sessionId_ = getDefaultInstance().getSessionId();
        onChanged();
        return this;
      }
      /**
       * <code>optional string sessionId = 3;</code>
       */
      public Builder setSessionIdBytes(
          ByteString value) {
        // Stores raw bytes without a UTF-8 check.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000004;
        sessionId_ = value;
        onChanged();
        return this;
      }

      // optional bool final = 4;
      private boolean final_ ;
      /**
       * <code>optional bool final = 4;</code>
       */
      public boolean hasFinal() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      /**
       * <code>optional bool final = 4;</code>
       */
      public boolean getFinal() {
        return final_;
      }
      /**
       * <code>optional bool final = 4;</code>
       */
      public Builder setFinal(boolean value) {
        // Presence is set even for false, so an explicit false is written.
        bitField0_ |= 0x00000008;
        final_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional bool final = 4;</code>
       */
      public Builder clearFinal() {
        bitField0_ = (bitField0_ & ~0x00000008);
        // Back to false with presence cleared, so nothing is written for it.
        final_ = false;
        onChanged();
        return this;
      }

      // optional int32 statusCode = 5;
      private int statusCode_ ;
      /**
       * <code>optional int32 statusCode = 5;</code>
       */
      public boolean hasStatusCode() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      /**
       * <code>optional int32 statusCode = 5;</code>
       */
      public int getStatusCode() {
        return statusCode_;
      }
      /**
       * <code>optional int32 statusCode = 5;</code>
       */
      public Builder setStatusCode(int value) {
        // Any int is accepted and presence is set even for 0; negative values cost ten bytes of
        // varint on the wire.
        bitField0_ |= 0x00000010;
        statusCode_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional int32 statusCode = 5;</code>
       */
      public Builder clearStatusCode() {
        bitField0_ = (bitField0_ & ~0x00000010);
        // Back to 0 with presence cleared.
        statusCode_ = 0;
        onChanged();
        return this;
      }

      // optional string timestamp = 6;
      private Object timestamp_ = "";
      /**
       * <code>optional string timestamp = 6;</code>
       */
      public boolean hasTimestamp() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }
      /**
       * <code>optional string timestamp = 6;</code>
       */
      public String getTimestamp() {
        // Decodes bytes once and always caches the String.
        Object ref = timestamp_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref)
              .toStringUtf8();
          timestamp_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string timestamp = 6;</code>
       */
      public ByteString
          getTimestampBytes() {
        // Encodes a cached String once and caches the bytes.
        Object ref = timestamp_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          timestamp_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string timestamp = 6;</code>
       */
      public Builder setTimestamp(
          String value) {
        // Null rejected; "" is a valid explicit value.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000020;
        timestamp_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string timestamp = 6;</code>
       */
      public Builder clearTimestamp() {
        bitField0_ = (bitField0_ & ~0x00000020);
        // Restores the empty-string default.
        timestamp_ = getDefaultInstance().getTimestamp();
        onChanged();
        return this;
      }
      /**
       * <code>optional string timestamp = 6;</code>
       */
      public Builder setTimestampBytes(
          ByteString value) {
        // Stores raw bytes without a UTF-8 check.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000020;
        timestamp_ = value;
        onChanged();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:com.nearme.pim.model.Header)
    }

    static {
      // Default Header: every field at its initFields value and no presence bit set.
      defaultInstance = new Header(true);
      defaultInstance.initFields();
    }

    // @@protoc_insertion_point(class_scope:com.nearme.pim.model.Header)
  }

  /**
   * Read-only view shared by Header and its Builder.
   */
  public interface HeaderOrBuilder
      extends MessageOrBuilder {

    // optional string token = 1;
    /**
     * <code>optional string token = 1;</code>
     */
    boolean hasToken();
    /**
     * <code>optional string token = 1;</code>
     */
    String getToken();
    /**
     * <code>optional string token = 1;</code>
     */
    ByteString
        getTokenBytes();

    // optional .com.nearme.pim.model.Header.RequestType requestType = 2;
    /**
     * <code>optional .com.nearme.pim.model.Header.RequestType requestType = 2;</code>
     */
    boolean hasRequestType();
    /**
     * <code>optional .com.nearme.pim.model.Header.RequestType requestType = 2;</code>
     */
    Header.RequestType getRequestType();

    // optional string sessionId = 3;
    /**
     * <code>optional string sessionId = 3;</code>
     */
    boolean hasSessionId();
    /**
     * <code>optional string sessionId = 3;</code>
     */
    String getSessionId();
    /**
     * <code>optional string sessionId = 3;</code>
     */
    ByteString
        getSessionIdBytes();

    // optional bool final = 4;
    /**
     * <code>optional bool final = 4;</code>
     */
    boolean hasFinal();
    /**
     * <code>optional bool final = 4;</code>
     */
    boolean getFinal();

    // optional int32 statusCode = 5;
    /**
     * <code>optional int32 statusCode = 5;</code>
     */
    boolean hasStatusCode();
    /**
     * <code>optional int32 statusCode = 5;</code>
     */
    int getStatusCode();

    // optional string timestamp = 6;
    /**
     * <code>optional string timestamp = 6;</code>
     */
    boolean hasTimestamp();
    /**
     * <code>optional string timestamp = 6;</code>
     */
    String getTimestamp();
    /**
     * <code>optional string timestamp = 6;</code>
     */
    ByteString
        getTimestampBytes();
  }
  /**
   * Protobuf type {@code com.nearme.pim.model.ItemEntity}
   */
  public  static final class ItemEntity extends
      GeneratedMessage implements
      // @@protoc_insertion_point(message_implements:com.nearme.pim.model.ItemEntity)
      ItemEntityOrBuilder {
    // Use ItemEntity.newBuilder() to construct.
    private ItemEntity(GeneratedMessage.Builder<?> builder) {
      // The library base takes the builder; buildPartial copies key and contact in.
      super(builder);
      // Keeps fields with numbers this type does not handle.
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Only for the default item; initFields fills it afterwards.
     */
    private ItemEntity(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Item with neither key nor contact present.
     */
    private static final ItemEntity defaultInstance;
    public static ItemEntity getDefaultInstance() {
      return defaultInstance;
    }

    public ItemEntity getDefaultInstanceForType() {
      return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Reads one item: a key string and a ContactEntry, with anything else kept as unknown.
     */
    private ItemEntity(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Defaults first: empty key and the default ContactEntry.
      initFields();
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // 0 ends the item.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // Unrecognised tags are stored, and an end-group tag stops reading.
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 10 (1 << 3 | 2): the key string, kept as raw bytes.
            case 10: {
              bitField0_ |= 0x00000001;
              key_ = input.readBytes();
              break;
            }
            // Tag 18 (2 << 3 | 2): the contact, parsed with ContactEntry's own PARSER.
            case 18: {
              ContactProtos.ContactEntry.Builder subBuilder = null;
              // A second contact occurrence in the same item is merged into the first rather than
              // replacing it.
              if (((bitField0_ & 0x00000002) == 0x00000002)) {
                subBuilder = contact_.toBuilder();
              }
              contact_ = input.readMessage(ContactProtos.ContactEntry.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(contact_);
                contact_ = subBuilder.buildPartial();
              }
              bitField0_ |= 0x00000002;
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // The partial item travels with the exception.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // No lists here; only the unknown fields are finished.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return ContactsContractProto.internal_static_com_nearme_pim_model_ItemEntity_descriptor;
    }

    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return ContactsContractProto.internal_static_com_nearme_pim_model_ItemEntity_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              ItemEntity.class, Builder.class);
    }

    /**
     * Used to read each add, replace and erased element as well as by the static parse methods.
     */
    public static Parser<ItemEntity> PARSER =
        new AbstractParser<ItemEntity>() {
      public ItemEntity parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new ItemEntity(input, extensionRegistry);
      }
    };

    @Override
    public Parser<ItemEntity> getParserForType() {
      return PARSER;
    }

    /**
     * 0x1 key present, 0x2 contact present.
     */
    private int bitField0_;
    // optional string key = 1;
    public static final int KEY_FIELD_NUMBER = 1;
    /**
     * String or ByteString holder, converted lazily like Header's strings.
     */
    private Object key_;
    /**
     * <code>optional string key = 1;</code>
     */
    public boolean hasKey() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>optional string key = 1;</code>
     */
    public String getKey() {
      // Caches the decoded String only when the bytes are valid UTF-8.
      Object ref = key_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          key_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string key = 1;</code>
     */
    public ByteString
        getKeyBytes() {
      // Caches the encoded bytes for reuse when writing.
      Object ref = key_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        key_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional .com.nearme.pim.model.ContactEntry contact = 2;
    public static final int CONTACT_FIELD_NUMBER = 2;
    /**
     * Default ContactEntry after initFields, never null.
     */
    private ContactProtos.ContactEntry contact_;
    /**
     * <code>optional .com.nearme.pim.model.ContactEntry contact = 2;</code>
     */
    public boolean hasContact() {
      // Tells an unset contact from one equal to the default.
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>optional .com.nearme.pim.model.ContactEntry contact = 2;</code>
     */
    public ContactProtos.ContactEntry getContact() {
      return contact_;
    }
    /**
     * <code>optional .com.nearme.pim.model.ContactEntry contact = 2;</code>
     */
    public ContactProtos.ContactEntryOrBuilder getContactOrBuilder() {
      return contact_;
    }

    /**
     * Defaults used for parsing and for the default item.
     */
    private void initFields() {
      key_ = "";
      contact_ = ContactProtos.ContactEntry.getDefaultInstance();
    }
    /**
     * -1 not computed, 0 false, 1 true.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      // key has no checks; contact is checked only when present, so an item without a contact is
      // always initialized.
      if (hasContact()) {
        if (!getContact().isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      // Cached so later calls skip the nested check.
      memoizedIsInitialized = 1;
      return true;
    }

    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Fills the size caches, including the contact's, before its length prefix is written.
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // Field 1 only when present.
        output.writeBytes(1, getKeyBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        // Field 2 only when present.
        output.writeMessage(2, contact_);
      }
      getUnknownFields().writeTo(output);
    }

    /**
     * -1 until first computed.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // For example, key "k1" costs 1 + 1 + 2 = 4 bytes.
        size += CodedOutputStream
          .computeBytesSize(1, getKeyBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        // Tag, length varint and the contact's own size.
        size += CodedOutputStream
          .computeMessageSize(2, contact_);
      }
      // Stored for writeTo and later calls.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    private static final long serialVersionUID = 0L;
    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }

    public static ItemEntity parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ItemEntity parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ItemEntity parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ItemEntity parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ItemEntity parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static ItemEntity parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    public static ItemEntity parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static ItemEntity parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static ItemEntity parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static ItemEntity parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Builder with neither field set.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies prototype's set fields into a fresh builder.
     */
    public static Builder newBuilder(ItemEntity prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code com.nearme.pim.model.ItemEntity}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:com.nearme.pim.model.ItemEntity)
        ItemEntityOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return ContactsContractProto.internal_static_com_nearme_pim_model_ItemEntity_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return ContactsContractProto.internal_static_com_nearme_pim_model_ItemEntity_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                ItemEntity.class, Builder.class);
      }

      // Construct using com.nearme.pim.model.ContactsContractProto.ItemEntity.newBuilder()
      private Builder() {
        // Plain fields are used until the contact builder is requested, unless the library flag is
        // set.
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * contact is the only message-typed field, so it is the only one forced into a field builder
       * when the library flag is set.
       */
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessage.alwaysUseFieldBuilders) {
          getContactFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Resets key and contact and clears both presence bits.
       */
      public Builder clear() {
        super.clear();
        key_ = "";
        bitField0_ = (bitField0_ & ~0x00000001);
        if (contactBuilder_ == null) {
          contact_ = ContactProtos.ContactEntry.getDefaultInstance();
        } else {
          contactBuilder_.clear();
        }
        // Presence cleared in both branches of the contact reset.
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
      }

      /**
       * Round-trips through a partial item.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return ContactsContractProto.internal_static_com_nearme_pim_model_ItemEntity_descriptor;
      }

      public ItemEntity getDefaultInstanceForType() {
        return ItemEntity.getDefaultInstance();
      }

      /**
       * Throws when a present contact is not initialized.
       */
      public ItemEntity build() {
        ItemEntity result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Copies key and contact and translates both presence bits.
       */
      public ItemEntity buildPartial() {
        ItemEntity result = new ItemEntity(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        // Copied even when unset, so the message holds "" rather than null.
        result.key_ = key_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        if (contactBuilder_ == null) {
          result.contact_ = contact_;
        } else {
          // Builds a fresh ContactEntry from the field builder's state.
          result.contact_ = contactBuilder_.build();
        }
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      public Builder mergeFrom(Message other) {
        if (other instanceof ItemEntity) {
          return mergeFrom((ItemEntity)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * key is overwritten when other has one; contact is merged field by field through
       * mergeContact. For example, an item with key "a" merged with one holding only a contact
       * keeps key "a" and gains that contact.
       */
      public Builder mergeFrom(ItemEntity other) {
        if (other == ItemEntity.getDefaultInstance()) return this;
        if (other.hasKey()) {
          bitField0_ |= 0x00000001;
          // Copies the raw holder, with no UTF-8 conversion.
          key_ = other.key_;
          onChanged();
        }
        if (other.hasContact()) {
          mergeContact(other.getContact());
        }
        // Unknown fields of both items are combined.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      /**
       * Unmemoized version of the message check, since the builder can still change.
       */
      public final boolean isInitialized() {
        if (hasContact()) {
          if (!getContact().isInitialized()) {
            
            return false;
          }
        }
        return true;
      }

      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        ItemEntity parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // Recovers the partly read item attached by the stream constructor.
          parsedMessage = (ItemEntity) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Same bit layout as the message: 0x1 key, 0x2 contact.
       */
      private int bitField0_;

      // optional string key = 1;
      private Object key_ = "";
      /**
       * <code>optional string key = 1;</code>
       */
      public boolean hasKey() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>optional string key = 1;</code>
       */
      public String getKey() {
        // Decodes bytes once and always caches the String.
        Object ref = key_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref)
              .toStringUtf8();
          key_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string key = 1;</code>
       */
      public ByteString
          getKeyBytes() {
        // Encodes a cached String once and caches the bytes.
        Object ref = key_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          key_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string key = 1;</code>
       */
      public Builder setKey(
          String value) {
        // Null rejected; "" is a valid explicit key.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        key_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string key = 1;</code>
       */
      public Builder clearKey() {
        bitField0_ = (bitField0_ & ~0x00000001);
        // Restores the empty-string default.
        key_ = getDefaultInstance().getKey();
        onChanged();
        return this;
      }
      /**
       * <code>optional string key = 1;</code>
       */
      public Builder setKeyBytes(
          ByteString value) {
        // Stores raw bytes without a UTF-8 check.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        key_ = value;
        onChanged();
        return this;
      }

      // optional .com.nearme.pim.model.ContactEntry contact = 2;
      private ContactProtos.ContactEntry contact_ = ContactProtos.ContactEntry.getDefaultInstance();
      /**
       * Field builder for contact, created lazily; once it exists contact_ is null.
       */
      private SingleFieldBuilderV3<
          ContactProtos.ContactEntry, ContactProtos.ContactEntry.Builder, ContactProtos.ContactEntryOrBuilder> contactBuilder_;
      /**
       * <code>optional .com.nearme.pim.model.ContactEntry contact = 2;</code>
       */
      public boolean hasContact() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <code>optional .com.nearme.pim.model.ContactEntry contact = 2;</code>
       */
      public ContactProtos.ContactEntry getContact() {
        // Reads from the plain field or from the field builder, whichever is active.
        if (contactBuilder_ == null) {
          return contact_;
        } else {
          return contactBuilder_.getMessage();
        }
      }
      /**
       * <code>optional .com.nearme.pim.model.ContactEntry contact = 2;</code>
       */
      public Builder setContact(ContactProtos.ContactEntry value) {
        if (contactBuilder_ == null) {
          // Null rejected on the plain path; the field builder checks on its own path.
          if (value == null) {
            throw new NullPointerException();
          }
          contact_ = value;
          onChanged();
        } else {
          contactBuilder_.setMessage(value);
        }
        // Presence set on either path.
        bitField0_ |= 0x00000002;
        return this;
      }
      /**
       * <code>optional .com.nearme.pim.model.ContactEntry contact = 2;</code>
       */
      public Builder setContact(
          ContactProtos.ContactEntry.Builder builderForValue) {
        if (contactBuilder_ == null) {
          // Built immediately, detached from later edits to builderForValue.
          contact_ = builderForValue.build();
          onChanged();
        } else {
          contactBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000002;
        return this;
      }
      /**
       * <code>optional .com.nearme.pim.model.ContactEntry contact = 2;</code>
       */
      public Builder mergeContact(ContactProtos.ContactEntry value) {
        // Merges into an existing non-default contact, otherwise stores value as it is.
        if (contactBuilder_ == null) {
          if (((bitField0_ & 0x00000002) == 0x00000002) &&
              contact_ != ContactProtos.ContactEntry.getDefaultInstance()) {
            contact_ =
              ContactProtos.ContactEntry.newBuilder(contact_).mergeFrom(value).buildPartial();
          } else {
            contact_ = value;
          }
          onChanged();
        } else {
          contactBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000002;
        return this;
      }
      /**
       * <code>optional .com.nearme.pim.model.ContactEntry contact = 2;</code>
       */
      public Builder clearContact() {
        if (contactBuilder_ == null) {
          contact_ = ContactProtos.ContactEntry.getDefaultInstance();
          onChanged();
        } else {
          contactBuilder_.clear();
        }
        // Presence cleared after the reset on both paths.
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
      }
      /**
       * <code>optional .com.nearme.pim.model.ContactEntry contact = 2;</code>
       */
      public ContactProtos.ContactEntry.Builder getContactBuilder() {
        // Marks contact present even if the returned builder is never edited, so the item will
        // carry a default contact.
        bitField0_ |= 0x00000002;
        onChanged();
        return getContactFieldBuilder().getBuilder();
      }
      /**
       * <code>optional .com.nearme.pim.model.ContactEntry contact = 2;</code>
       */
      public ContactProtos.ContactEntryOrBuilder getContactOrBuilder() {
        // Returns the live builder view if one exists, without creating one.
        if (contactBuilder_ != null) {
          return contactBuilder_.getMessageOrBuilder();
        } else {
          return contact_;
        }
      }
      /**
       * <code>optional .com.nearme.pim.model.ContactEntry contact = 2;</code>
       */
      private SingleFieldBuilderV3<
          ContactProtos.ContactEntry, ContactProtos.ContactEntry.Builder, ContactProtos.ContactEntryOrBuilder>
          getContactFieldBuilder() {
        // Moves contact_ into a new field builder and nulls it; all later access goes through
        // contactBuilder_.
        if (contactBuilder_ == null) {
          contactBuilder_ = new SingleFieldBuilderV3<
              ContactProtos.ContactEntry, ContactProtos.ContactEntry.Builder, ContactProtos.ContactEntryOrBuilder>(
                  contact_,
                  getParentForChildren(),
                  isClean());
          contact_ = null;
        }
        return contactBuilder_;
      }

      // @@protoc_insertion_point(builder_scope:com.nearme.pim.model.ItemEntity)
    }

    static {
      // Default item made on class load; initFields supplies the empty key and default contact.
      defaultInstance = new ItemEntity(true);
      defaultInstance.initFields();
    }

    // @@protoc_insertion_point(class_scope:com.nearme.pim.model.ItemEntity)
  }

  /**
   * Read-only view shared by ItemEntity and its Builder.
   */
  public interface ItemEntityOrBuilder
      extends MessageOrBuilder {

    // optional string key = 1;
    /**
     * <code>optional string key = 1;</code>
     */
    boolean hasKey();
    /**
     * <code>optional string key = 1;</code>
     */
    String getKey();
    /**
     * <code>optional string key = 1;</code>
     */
    ByteString
        getKeyBytes();

    // optional .com.nearme.pim.model.ContactEntry contact = 2;
    /**
     * <code>optional .com.nearme.pim.model.ContactEntry contact = 2;</code>
     */
    boolean hasContact();
    /**
     * <code>optional .com.nearme.pim.model.ContactEntry contact = 2;</code>
     */
    ContactProtos.ContactEntry getContact();
    /**
     * <code>optional .com.nearme.pim.model.ContactEntry contact = 2;</code>
     */
    ContactProtos.ContactEntryOrBuilder getContactOrBuilder();
  }

  /**
   * Descriptor of ContactsRequest, set by the static block below; the message and builder
   * getDescriptor methods both return it.
   */
  private static Descriptors.Descriptor
    internal_static_com_nearme_pim_model_ContactsRequest_descriptor;
  /**
   * Reflection table for ContactsRequest, built by the static block and bound to accessor methods
   * on first use.
   */
  private static
    GeneratedMessage.FieldAccessorTable
      internal_static_com_nearme_pim_model_ContactsRequest_fieldAccessorTable;
  /**
   * Descriptor of ContactsResponse, set by the static block.
   */
  private static Descriptors.Descriptor
    internal_static_com_nearme_pim_model_ContactsResponse_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable
      internal_static_com_nearme_pim_model_ContactsResponse_fieldAccessorTable;
  /**
   * Descriptor of Header, set by the static block; RequestType's descriptor is read from it.
   */
  private static Descriptors.Descriptor
    internal_static_com_nearme_pim_model_Header_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable
      internal_static_com_nearme_pim_model_Header_fieldAccessorTable;
  /**
   * Descriptor of ItemEntity, set by the static block.
   */
  private static Descriptors.Descriptor
    internal_static_com_nearme_pim_model_ItemEntity_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable
      internal_static_com_nearme_pim_model_ItemEntity_fieldAccessorTable;

  /**
   * Returns the descriptor covering all four types, once the static block below has set it.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Assigned inside the assigner callback, not directly by the static block.
   */
  private static Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized descriptor of the four message types, split into several string pieces that are
    // joined before parsing; nothing else in this code reads it.
    String[] descriptorData = {
      "\n\026ContactsContract.proto\022\024com.nearme.pim" +
      ".model\032\rcontact.proto\"\324\001\n\017ContactsReque" +
      "st\022-\n\007headers\030\001 \002(\0132\034.com.nearme.pim.mod" +
      "el.Header\022-\n\003add\030\002 \003(\0132 .com.nearme.pim." +
      "model.ItemEntity\0221\n\007replace\030\003 \003(\0132 .com." +
      "nearme.pim.model.ItemEntity\0220\n\006erased\030\004 " +
      "\003(\0132 .com.nearme.pim.model.ItemEntity\"\325\001" +
      "\n\020ContactsResponse\022-\n\007headers\030\001 \002(\0132\034.co" +
      "m.nearme.pim.model.Header\022-\n\003add\030\002 \003(\0132 ",
      ".com.nearme.pim.model.ItemEntity\0221\n\007repl" +
      "ace\030\003 \003(\0132 .com.nearme.pim.model.ItemEnt" +
      "ity\0220\n\006erased\030\004 \003(\0132 .com.nearme.pim.mode" +
      "l.ItemEntity\"\311\001\n\006Header\022\r\n\005token\030\001 \001(\t\022" +
      "=\n\013requestType\030\002 \001(\0162(.com.nearme.pim.mo" +
      "del.Header.RequestType\022\021\n\tsessionId\030\003 \001(" +
      "\t\022\r\n\005final\030\004 \001(\010\022\022\n\nstatusCode\030\005 \001(\005\022\021\n" +
      "\ttimestamp\030\006 \001(\t\"(\n\013RequestType\022\010\n\004FULL\020" +
      "\000\022\017\n\013INCREMENTAL\020\001\"N\n\nItemEntity\022\013\n\003key\030" +
      "\001 \001(\t\0223\n\007contact\030\002 \001(\0132\".com.nearme.pim.",
      "model.ContactEntryB-\n\024com.nearme.pim.mod" +
      "elB\025ContactsContractProto"
    };
    // Called back once the file descriptor is built, to store it and the per-type descriptors in
    // the static fields above.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
            descriptor = root;
            // getMessageTypes() lists the types in the order they are declared in descriptorData;
            // indexes 0 to 3 must stay in step with that order.
            internal_static_com_nearme_pim_model_ContactsRequest_descriptor =
              getDescriptor().getMessageTypes().get(0);
            // The names are field names in camel case; the table finds accessors such as
            // getHeaders and hasHeaders from them by reflection, so renaming an accessor breaks
            // reflective access.
            internal_static_com_nearme_pim_model_ContactsRequest_fieldAccessorTable = new
              GeneratedMessage.FieldAccessorTable(
                internal_static_com_nearme_pim_model_ContactsRequest_descriptor,
                new String[] { "Headers", "Add", "Replace", "Erased", });
            internal_static_com_nearme_pim_model_ContactsResponse_descriptor =
              getDescriptor().getMessageTypes().get(1);
            internal_static_com_nearme_pim_model_ContactsResponse_fieldAccessorTable = new
              GeneratedMessage.FieldAccessorTable(
                internal_static_com_nearme_pim_model_ContactsResponse_descriptor,
                new String[] { "Headers", "Add", "Replace", "Erased", });
            internal_static_com_nearme_pim_model_Header_descriptor =
              getDescriptor().getMessageTypes().get(2);
            // Six names, one per Header field, in field-number order.
            internal_static_com_nearme_pim_model_Header_fieldAccessorTable = new
              GeneratedMessage.FieldAccessorTable(
                internal_static_com_nearme_pim_model_Header_descriptor,
                new String[] { "Token", "RequestType", "SessionId", "Final", "StatusCode", "Timestamp", });
            internal_static_com_nearme_pim_model_ItemEntity_descriptor =
              getDescriptor().getMessageTypes().get(3);
            // Two names, for key and contact.
            internal_static_com_nearme_pim_model_ItemEntity_fieldAccessorTable = new
              GeneratedMessage.FieldAccessorTable(
                internal_static_com_nearme_pim_model_ItemEntity_descriptor,
                new String[] { "Key", "Contact", });
            // Returning null means no extension registry is needed for these types.
            return null;
          }
        };
    // Builds and checks the file descriptor from descriptorData with ContactProtos' descriptor as
    // its dependency, then runs the assigner; a mismatch between this data and that dependency
    // makes it throw.
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
          ContactProtos.getDescriptor(),
        }, assigner);
  }

  // @@protoc_insertion_point(outer_class_scope)
}
