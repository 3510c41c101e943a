/*
 * Checks that the contacts protobuf schema imports contact.proto first, and that a request with
 * one added item holding a contact entry comes back equal after toByteArray and parseFrom.
 */
package com.nearme.pim.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.Descriptors.FieldDescriptor;

import org.junit.Test;

public class ContactsContractProtoTest {

    /** The contacts schema builds on contact.proto; a request carrying a contact entry survives the wire. */
    @Test
    public void contactsRequestWithContactEntryRoundTrips() throws Exception {
        // The first dependency of the generated file descriptor must be contact.proto.
        assertEquals("contact.proto", ContactsContractProto.getDescriptor().getDependencies().get(0).getName());
        ContactsContractProto.ContactsRequest request = ContactsContractProto.ContactsRequest.newBuilder()
                .setHeaders(ContactsContractProto.Header.newBuilder().setToken("t"))
                .addAdd(ContactsContractProto.ItemEntity.newBuilder().setKey("k1")
                        .setContact(ContactProtos.ContactEntry.getDefaultInstance()))
                .build();
        ContactsContractProto.ContactsRequest back = ContactsContractProto.ContactsRequest.parseFrom(request.toByteArray());
        assertEquals(request, back);
        ContactsContractProto.ItemEntity item = back.getAdd(0);
        // The field is looked up by name and presence is checked through hasField, so the test
        // confirms the parsed message holds a contact field, even though that contact is the
        // default instance.
        FieldDescriptor contact = item.getDescriptorForType().findFieldByName("contact");
        assertTrue(item.hasField(contact));
        // A builder made from the item must rebuild the same contact as the getter returns.
        assertEquals(item.getContact(), item.toBuilder().getContactBuilder().build());
    }
}
